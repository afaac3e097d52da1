/*
 * An EditText that takes the app's default font and text colour when it is created; it sets no
 * text size itself.
 */
package de.nortenia.symptomKalenderMigrane.view.controls;

import android.content.Context;
import android.widget.EditText;

import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

public class CustomTextField extends EditText {
    public CustomTextField(Context context) {
        super(context);
        setTypeface(Styles.fontDefault());
        setTextColor(Styles.colorTextDefault());
    }
}
