/*
 * Holds one form field's definition and current value as an immutable data class that Android can
 * pass between components as a Parcelable. The two secondary constructors feed the primary one.
 * The first turns nullable Boolean flags into false and drops null entries from the option,
 * validation and label-link lists. The second builds a bare field from just a type and a name.
 * writeToParcel and CREATOR.createFromParcel form a pair: the reader must consume exactly the
 * fields the writer emits, in the same order and with the same flag and count prefixes, or every
 * later read lands on the wrong bytes.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue

/**
 * Lists are stored as given, so labelLinks may still hold null entries when built through this
 * constructor; writeToParcel flags each entry for that reason. defaultMemberValue is the only
 * parameter with a default.
 */
data class FormField(val type: FormFieldType?,
                     val label: String?,
                     val name: String?,
                     val required: Boolean,
                     val requiredErrorMessage: String?,
                     val multiple: Boolean,
                     val options: List<FormFieldOption>?,
                     val displayCondition: FormDisplayCondition?,
                     val validationList: List<FormFieldValidation>?,
                     val template: FormFieldTemplate?,
                     val autocomplete: Boolean,
                     val randomOrder: Boolean,
                     val labelLinks: List<ContentChild?>?,
                     val stringValue: String?,
                     val memberValue: FormFieldValue<*>?,
                     val iconTemplate: FormFieldIconTemplate?,
                     val nbDisplayMax: Int,
                     val autocompleteMinCharacters: Int,
                     val placeholder: String?,
                     val hasSubfields: Boolean,
                     val emptyValueName: String?,
                     val emptyValue: String?,
                     val config: Any?,
                     // text form of the member's stored value (strings as-is, dates as ISO 8601)
                     val defaultMemberValue: String? = null) : Parcelable {

    /**
     * Yields the matchesField of the first validation whose matchesField is neither null nor
     * empty. For example, with validations whose matchesField values are null, "" and "email", it
     * returns "email". A null validationList, or no such entry, gives null.
     */
    val matchesFieldValidation: String?
        get() {
            validationList ?: return null
            return validationList.firstOrNull { it.matchesField?.isNotEmpty() ?: false }?.matchesField
        }

    /**
     * Mirrors label, so a field made by the two-argument constructor has an empty, not null,
     * title.
     */
    val title: String?
        get() = label

    /**
     * Takes loosely typed input: each null Boolean becomes false and null list entries are
     * filtered out. Here validationList precedes options, but the forwarding call passes them in
     * the primary order. defaultMemberValue is left at null.
     */
    constructor(type: FormFieldType?,
                label: String?,
                name: String?,
                required: Boolean?,
                requiredErrorMessage: String?,
                multiple: Boolean?,
                validationList: List<FormFieldValidation?>?,
                options: List<FormFieldOption?>?,
                displayCondition: FormDisplayCondition?,
                template: FormFieldTemplate?,
                autocomplete: Boolean?,
                randomOrder: Boolean?,
                labelLinks: List<ContentChild?>?,
                stringValue: String?,
                memberValue: FormFieldValue<*>?,
                iconTemplate: FormFieldIconTemplate?,
                nbDisplayMax: Int,
                autocompleteMinChar: Int,
                placeholder: String?,
                hasSubfields: Boolean?,
                config: Any?,
                emptyValueName: String?,
                emptyValue: String?) : this(type,
                                            label,
                                            name,
                                            required ?: false,
                                            requiredErrorMessage,
                                            multiple ?: false,
                                            options?.filterNotNull(),
                                            displayCondition,
                                            validationList?.filterNotNull(),
                                            template,
                                            autocomplete ?: false,
                                            randomOrder ?: false,
                                            labelLinks?.filterNotNull(),
                                            stringValue,
                                            memberValue,
                                            iconTemplate,
                                            nbDisplayMax,
                                            autocompleteMinChar,
                                            placeholder,
                                            hasSubfields ?: false,
                                            emptyValueName,
                                            emptyValue,
                                            config)

    /**
     * Builds a field with an empty label, every flag false, nbDisplayMax and
     * autocompleteMinCharacters at 0, and every other value null.
     */
    constructor(type: FormFieldType?, name: String?) : this(type,
                                                           "",
                                                           name,
                                                           false,
                                                           null,
                                                           false,
                                                           null as List<FormFieldOption>?,
                                                           null,
                                                           null,
                                                           null,
                                                           false,
                                                           false,
                                                           null,
                                                           null,
                                                           null,
                                                           null,
                                                           0,
                                                           0,
                                                           null,
                                                           false,
                                                           null,
                                                           null,
                                                           null)

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Enums are written by name and restored with valueOf. Renaming a constant therefore makes
        // reading a parcel that holds the old name throw, while reordering constants has no
        // effect.
        if(type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(type.name)
        }
        // Plain strings need no presence flag, because writeString records null itself and
        // readString hands it back.
        parcel.writeString(label)
        parcel.writeString(name)
        // Booleans go out as 1 or 0 and are read back as readInt() != 0, so any nonzero value
        // means true.
        parcel.writeInt(if(required) 1 else 0)
        parcel.writeString(requiredErrorMessage)
        parcel.writeInt(if(multiple) 1 else 0)

        // Lists are written as a presence flag, then a size, then the elements. An empty list
        // writes 1, 0 and comes back empty, which keeps it distinct from null, which writes only
        // 0.
        if(options != null) {
            parcel.writeInt(1)
            parcel.writeInt(options.size)
            for(option in options) {
                option.writeToParcel(parcel, flags)
            }
        } else {
            parcel.writeInt(0)
        }

        if(displayCondition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The matching read uses parcelableCreator, so this write must match the creator that
            // FormDisplayCondition itself exposes.
            displayCondition.writeToParcel(parcel, flags)
        }

        if(validationList != null) {
            parcel.writeInt(1)
            parcel.writeInt(validationList.size)
            for(validation in validationList) {
                validation.writeToParcel(parcel, flags)
            }
        } else {
            parcel.writeInt(0)
        }

        if(template != null) {
            parcel.writeInt(1)
            parcel.writeString(template.name)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if(autocomplete) 1 else 0)
        parcel.writeInt(if(randomOrder) 1 else 0)

        if(labelLinks != null) {
            parcel.writeInt(1)
            parcel.writeInt(labelLinks.size)
            for(labelLink in labelLinks) {
                // Each entry gets its own flag because this list, unlike options and validations,
                // may keep null items.
                if(labelLink == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    labelLink.writeToParcel(parcel, flags)
                }
            }
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(stringValue)
        // writeParcelable records the value's class name before its contents. The cast means any
        // non-null memberValue must implement Parcelable at runtime.
        parcel.writeParcelable(memberValue as Parcelable?, flags)

        if(iconTemplate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(iconTemplate.name)
        }

        // Ints go out raw, with no flag, since they cannot be null.
        parcel.writeInt(nbDisplayMax)
        parcel.writeInt(autocompleteMinCharacters)
        parcel.writeString(placeholder)
        parcel.writeInt(if(hasSubfields) 1 else 0)
        parcel.writeString(emptyValueName)
        parcel.writeString(emptyValue)
        // writeValue tags the value with its type, so config must be a kind of object Parcel can
        // marshal; anything else makes this call throw.
        parcel.writeValue(config)
        // Written last and read last. Any new property must be added at the same position on both
        // sides.
        parcel.writeString(defaultMemberValue)
    }


    /**
     * Naming the companion CREATOR compiles it to a static CREATOR field on FormField, which is
     * where Android looks for the creator.
     */
    companion object CREATOR : Parcelable.Creator<FormField> {
        override fun createFromParcel(parcel: Parcel): FormField {
            // Each read below mirrors the corresponding write above, flag first where one was
            // written.
            val type = if(parcel.readInt() == 0) null else FormFieldType.valueOf(parcel.readString())
            val label = parcel.readString()
            val name = parcel.readString()
            val required = parcel.readInt() != 0
            val requiredErrorMessage = parcel.readString()
            val multiple = parcel.readInt() != 0

            var listFormFieldOption: MutableList<FormFieldOption>? = null
            if(parcel.readInt() != 0) {
                val listSize = parcel.readInt()
                listFormFieldOption = mutableListOf()
                // With a listSize of 0, the range 1..0 is empty, so nothing is read and an empty
                // list results. With a listSize of 3, three options are read in order.
                for(i in 1..listSize) {
                    listFormFieldOption.add(FormFieldOption.CREATOR.createFromParcel(parcel))
                }
            }

            val displayCondition = if(parcel.readInt() == 0) null else parcelableCreator<FormDisplayCondition>().createFromParcel(parcel)

            var listFormFieldValidation: MutableList<FormFieldValidation>? = null
            if(parcel.readInt() != 0) {
                val listSize = parcel.readInt()
                listFormFieldValidation = mutableListOf()
                for(i in 1..listSize) {
                    listFormFieldValidation.add(FormFieldValidation.CREATOR.createFromParcel(parcel))
                }
            }

            val template = if(parcel.readInt() == 0) null else FormFieldTemplate.valueOf(parcel.readString())
            val autocomplete = parcel.readInt() != 0
            val randomOrder = parcel.readInt() != 0

            var listLinks: MutableList<ContentChild?>? = null
            if(parcel.readInt() != 0) {
                val listSize = parcel.readInt()
                listLinks = mutableListOf()
                for(i in 1..listSize) {
                    // Reads the per-entry flag that writeToParcel put before each link, restoring
                    // null entries in place.
                    listLinks.add(if(parcel.readInt() == 0) null else ContentChild.CREATOR.createFromParcel(parcel))
                }
            }

            val stringValue = parcel.readString()
            // Uses FormField's class loader to resolve the class name that writeParcelable
            // recorded, then casts the result back to FormFieldValue.
            val memberValue = parcel.readParcelable<Parcelable>(FormField::class.java.classLoader) as FormFieldValue<*>?

            val iconTemplate = if(parcel.readInt() == 0) null else FormFieldIconTemplate.valueOf(parcel.readString())

            val nbDisplayMax = parcel.readInt()
            val autocompleteMinCharacters = parcel.readInt()
            val placeholder = parcel.readString()
            val hasSubfields = parcel.readInt() != 0
            val emptyValueName = parcel.readString()
            val emptyValue = parcel.readString()
            // Reads the type tag that writeValue wrote and rebuilds config, using FormField's
            // class loader for any class it names.
            val config = parcel.readValue(FormField::class.java.classLoader)
            val defaultMemberValue = parcel.readString()

            // toList copies each mutable list into a fresh read-only list before it reaches the
            // primary constructor.
            return FormField(type,
                             label,
                             name,
                             required,
                             requiredErrorMessage,
                             multiple,
                             listFormFieldOption?.toList(),
                             displayCondition,
                             listFormFieldValidation?.toList(),
                             template,
                             autocomplete,
                             randomOrder,
                             listLinks?.toList(),
                             stringValue,
                             memberValue,
                             iconTemplate,
                             nbDisplayMax,
                             autocompleteMinCharacters,
                             placeholder,
                             hasSubfields,
                             emptyValueName,
                             emptyValue,
                             config,
                             defaultMemberValue)
        }

        /**
         * Required by Parcelable.Creator to build typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<FormField?> {
            return arrayOfNulls(size)
        }
    }

}
