/*
 * Shows a block of text under a back image. The TextView gets ScrollingMovementMethod so long
 * content scrolls inside it, and tapping the back image finishes the activity.
 */
package com.android.vp.four

import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.vp.four.common.NeedleStatus

class SwordActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var ivSwordBack: ImageView
    private lateinit var tvContent: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sword)
        NeedleStatus.customWindows(this, Color.parseColor("#001F40"), false)
        ivSwordBack = findViewById(R.id.iv_key_back)
        tvContent = findViewById(R.id.tv_rule_content)
        ivSwordBack.setOnClickListener(this)
        tvContent.movementMethod = ScrollingMovementMethod.getInstance()
    }

    /**
     * Only ivSwordBack registers this listener, so any click here means back.
     */
    override fun onClick(v: View?) {
        finish()
    }
}
