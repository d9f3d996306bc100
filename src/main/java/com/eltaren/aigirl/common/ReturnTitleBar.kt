/*
 * A LinearLayout that inflates layout_return_title into itself and shows a title read from the
 * ReturnTitleBar styleable. Only the constructor that takes attributes, used for XML inflation,
 * inflates the layout and assigns backButton and titleText. setClickListener therefore needs an
 * instance built that way, because the lateinit fields are unset after the one-argument
 * constructor.
 */
package com.eltaren.aigirl.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.eltaren.aigirl.R

class ReturnTitleBar : LinearLayout {
    lateinit var backButton: ImageView
    lateinit var titleText: TextView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        LayoutInflater.from(context).inflate(R.layout.layout_return_title, this, true)

        backButton = findViewById(R.id.backButton)
        titleText = findViewById(R.id.titleText)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReturnTitleBar)
        // Index 0 is the first attribute declared in the styleable. If it is unset, getString
        // returns null and the title shows empty.
        val title = typedArray.getString(0)

        titleText.text = title

        // 回收 TypedArray 资源
        typedArray.recycle()

    }

    fun setClickListener(l: View.OnClickListener) {
        backButton.setOnClickListener(l)
    }

}
