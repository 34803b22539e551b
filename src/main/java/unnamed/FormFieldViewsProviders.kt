/*
 * Keeps a process-wide registry of form field view providers and returns the first view any of
 * them builds for a field.
 */
package unnamed

import android.content.Context
import android.view.View
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.OnValueChangedListener

object FormFieldViewsProviders {

    /**
     * A Kotlin mutableSetOf keeps insertion order and drops a provider equal to one already
     * registered.
     */
    private val providers = mutableSetOf<IFormFieldViewsProvider>()

    fun registerProvider(provider: IFormFieldViewsProvider) {
        providers.add(provider)
    }

    fun getFormFieldView(
        context: Context,
        formField: FormField,
        valueChangedListener: OnValueChangedListener?
    ): View? {
        // Every provider is asked, even after one has matched; the earliest-registered non-null
        // result wins, and null is returned when none matches.
        return providers.mapNotNull {
            it.getFormFieldView(context, formField, valueChangedListener)
        }.firstOrNull()
    }

}
