/*
 * Reads and writes ApiAddress JSON with Moshi. fromJson walks the object's keys, matches each one
 * against five known names, and reads the value through a single shared nullable String adapter.
 * It also records which keys appeared. Only the keys that appeared are assigned to a new
 * ApiAddress, so a missing key keeps whatever default ApiAddress gives it. toJson writes the five
 * names in a fixed order.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi JSON adapter for [ApiAddress].
 */
internal class ApiAddressJsonAdapter(moshi:Moshi):JsonAdapter<ApiAddress>() {

    /**
     * The indices 0 to 4 here are the branch numbers in fromJson, so reordering these names would
     * send values into the wrong fields.
     */
    private val options:JsonReader.Options=JsonReader.Options.of("cityName","countryCode",
            "countryName","streetAddress","zipCode")
    /**
     * Shared by all five fields because each of them is a nullable String.
     */
    private val nullableStringAdapter:JsonAdapter<String?> =moshi.adapter(String::class.java,
                emptySet(),"cityName")
    /**
     * The capacity matches the exact length: 21 characters of prefix, 10 for the class name and 1
     * for the parenthesis make 32.
     */
    override fun toString():String=StringBuilder(32).append("GeneratedJsonAdapter(").append("ApiAddress").append(')').toString()     

    override fun fromJson(reader:JsonReader):ApiAddress {
        reader.beginObject()
        var cityName=null as String?
        var countryCode=null as String?
        var countryName=null as String?
        var streetAddress=null as String?
        var zipCode=null as String?
        var hasCityName=0
        var hasCountryCode=0
        var hasCountryName=0
        var hasStreetAddress=0
        var hasZipCode=0
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                -1->{
                    reader.skipName()
                    reader.skipValue()
                }
                0->{
                    cityName=nullableStringAdapter.fromJson(reader)
                    hasCityName=1
                }
                1->{
                    countryCode=nullableStringAdapter.fromJson(reader)
                    hasCountryCode=1
                }
                2->{
                    countryName=nullableStringAdapter.fromJson(reader)
                    hasCountryName=1
                }
                3->{
                    streetAddress=nullableStringAdapter.fromJson(reader)
                    hasStreetAddress=1
                }
                4->{
                    zipCode=nullableStringAdapter.fromJson(reader)
                    hasZipCode=1
                }
            }
        }
        reader.endObject()
        // The object is built only after the whole JSON object has been read, because fields are
        // assigned conditionally.
        val result_=ApiAddress()
        if(hasCityName!=0) {
            result_.cityName=cityName
        }
        if(hasCountryCode!=0) {
            result_.countryCode=countryCode
        }
        if(hasCountryName!=0) {
            result_.countryName=countryName
        }
        if(hasStreetAddress!=0) {
            result_.streetAddress=streetAddress
        }
        if(hasZipCode!=0) {
            result_.zipCode=zipCode
        }
        return result_
    }
    
    override fun toJson(writer:JsonWriter,value_:ApiAddress?) {
        // A null value cannot be written here; the adapter must be wrapped with nullSafe() to
        // accept nulls.
        if(value_==null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cityName")
        nullableStringAdapter.toJson(writer,value_.cityName)
        writer.name("countryCode")
        nullableStringAdapter.toJson(writer,value_.countryCode)
        writer.name("countryName")
        nullableStringAdapter.toJson(writer,value_.countryName)
        writer.name("streetAddress")
        nullableStringAdapter.toJson(writer,value_.streetAddress)
        writer.name("zipCode")
        nullableStringAdapter.toJson(writer,value_.zipCode)
        writer.endObject()
    }
    
}
