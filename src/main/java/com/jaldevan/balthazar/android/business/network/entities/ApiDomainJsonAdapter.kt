/*
 * Reads and writes ApiDomain JSON with Moshi, using one nullable String adapter for both id and
 * name. fromJson records which of the two keys appeared and assigns only those to a new ApiDomain,
 * so an absent key keeps its default. Any other key is skipped. toJson writes id and then name.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi JSON adapter for [ApiDomain].
 */
internal class ApiDomainJsonAdapter(moshi:Moshi):JsonAdapter<ApiDomain>() {

    /**
     * Index 0 is id and index 1 is name, matching the branches in fromJson.
     */
    private val options:JsonReader.Options=JsonReader.Options.of("id","name")
    private val nullableStringAdapter:JsonAdapter<String?> =moshi.adapter(String::class.java,
                emptySet(),"id")
    /**
     * The capacity is 21 characters of prefix, 9 for the class name and 1 for the parenthesis,
     * which makes 31.
     */
    override fun toString():String=StringBuilder(31).append("GeneratedJsonAdapter(").append("ApiDomain").append(')').toString()     

    override fun fromJson(reader:JsonReader):ApiDomain {
        reader.beginObject()
        var id=null as String?
        var name=null as String?
        var hasId=0
        var hasName=0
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
            }
        }
        reader.endObject()
        val result_=ApiDomain()
        if(hasId!=0) {
            result_.id=id
        }
        if(hasName!=0) {
            result_.name=name
        }
        return result_
    }
    
    override fun toJson(writer:JsonWriter,value_:ApiDomain?) {
        // Nulls are rejected unless the adapter is wrapped with nullSafe().
        if(value_==null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer,value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer,value_.name)
        writer.endObject()
    }
    
}
