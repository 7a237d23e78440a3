// Stand-in for MaterialEditText 2.1.4 (com.rengwuxian.materialedittext). The served library is built on the
// support library's appcompat-v7 (22.2), whose resources redefine AndroidX's attributes in formats aapt refuses,
// and its classes don't load against AndroidX's resources; so this plain AppCompat edit text stands in for it.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {

    /**
     * Only this XML-inflation constructor exists; the library also offers a (Context) and a
     * three-argument one.
     */
    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
