/*
 * Reads and writes ApiCampus JSON with Moshi. fromJson matches keys against three names and uses
 * flags to record which ones appeared. It then assigns only those keys to a new ApiCampus, so a
 * missing key keeps its default. The id and name fields share one nullable String adapter.
 * sponsorFormations goes through an array adapter, which decodes each element with whatever
 * adapter Moshi has for ApiSponsorFormation. toJson writes all three names in a fixed order.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi JSON adapter for [ApiCampus].
 */
internal class ApiCampusJsonAdapter(moshi:Moshi):JsonAdapter<ApiCampus>() {

    /**
     * The indices 0, 1 and 2 here are the branch numbers in fromJson.
     */
    private val options:JsonReader.Options=JsonReader.Options.of("id","name","sponsorFormations")
    private val nullableStringAdapter:JsonAdapter<String?> =moshi.adapter(String::class.java,
                emptySet(),"id")
    /**
     * Types.arrayOf describes a Java array type, so Moshi returns an adapter that produces
     * Array<ApiSponsorFormation> rather than a List.
     */
    private val nullableArrayOfApiSponsorFormationAdapter:JsonAdapter<Array<ApiSponsorFormation>?> =moshi.adapter(Types.arrayOf(ApiSponsorFormation::class.java),
                emptySet(),"sponsorFormations")
    /**
     * The capacity is 21 characters of prefix, 9 for the class name and 1 for the parenthesis,
     * which makes 31.
     */
    override fun toString():String=StringBuilder(31).append("GeneratedJsonAdapter(").append("ApiCampus").append(')').toString()     

    override fun fromJson(reader:JsonReader):ApiCampus {
        reader.beginObject()
        var id=null as String?
        var name=null as String?
        var sponsorFormations=null as Array<ApiSponsorFormation>?
        var hasId=0
        var hasName=0
        var hasSponsorFormations=0
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                -1->{
                    reader.skipName()
                    reader.skipValue()
                }
                0->{
                    id=nullableStringAdapter.fromJson(reader)
                    hasId=1
                }
                1->{
                    name=nullableStringAdapter.fromJson(reader)
                    hasName=1
                }
                2->{
                    sponsorFormations=nullableArrayOfApiSponsorFormationAdapter.fromJson(reader)
                    hasSponsorFormations=1
                }
            }
        }
        reader.endObject()
        // Fields are assigned only for keys that appeared in the input.
        val result_=ApiCampus()
        if(hasId!=0) {
            result_.id=id
        }
        if(hasName!=0) {
            result_.name=name
        }
        if(hasSponsorFormations!=0) {
            result_.sponsorFormations=sponsorFormations
        }
        return result_
    }
    
    override fun toJson(writer:JsonWriter,value_:ApiCampus?) {
        // Nulls are rejected unless the adapter is wrapped with nullSafe().
        if(value_==null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer,value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer,value_.name)
        writer.name("sponsorFormations")
        nullableArrayOfApiSponsorFormationAdapter.toJson(writer,value_.sponsorFormations)
        writer.endObject()
    }
    
}
