/*
 * Shows four selectable rows, highlights the one whose index the caller passed in the "boxIndex"
 * extra, and returns the tapped row's index to the caller as an activity result. A click on a row
 * or on the back arrow goes through gotBox, which either just finishes or sets result code 101
 * with the chosen index before finishing. An interstitial is requested on creation and shown as
 * soon as it is ready.
 */
package com.android.vp.four

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.android.vp.four.ad.listener.LoadAdResult
import com.android.vp.four.ad.loader.AdHelper
import com.android.vp.four.common.NeedleStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd

class BoxActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var ivBack: ImageView
    private lateinit var llFast: LinearLayout
    private lateinit var llAus: LinearLayout
    private lateinit var llUsa: LinearLayout
    private lateinit var llUnknown: LinearLayout
    private var boxIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box)
        NeedleStatus.customWindows(this, Color.parseColor("#001F40"), false)
        ivBack = findViewById(R.id.iv_box_back)
        llFast = findViewById(R.id.ll_box_fast)
        llAus = findViewById(R.id.ll_box_aus)
        llUsa = findViewById(R.id.ll_box_usa)
        llUnknown = findViewById(R.id.ll_box_un)

        ivBack.setOnClickListener(this)
        llFast.setOnClickListener(this)
        llAus.setOnClickListener(this)
        llUsa.setOnClickListener(this)
        llUnknown.setOnClickListener(this)

        // A missing extra defaults to 0, so the first row is highlighted; any value outside 0 to 3
        // leaves every row unhighlighted.
        boxIndex = intent.getIntExtra("boxIndex", 0)
        when (boxIndex) {
            0 -> {
                llFast.background = getDrawable(R.mipmap.icon_box_selected)
            }
            1 -> {
                llAus.background = getDrawable(R.mipmap.icon_box_selected)
            }
            2 -> {
                llUsa.background = getDrawable(R.mipmap.icon_box_selected)
            }
            3 -> {
                llUnknown.background = getDrawable(R.mipmap.icon_box_selected)
            }
        }
        loadAd()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Backing out takes the -1 path, so no result is set and the caller receives no chosen
        // index.
        gotBox(-1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_box_back -> {
                gotBox(-1)
            }
            R.id.ll_box_fast -> {
                gotBox(0)
            }
            R.id.ll_box_aus -> {
                gotBox(1)
            }
            R.id.ll_box_usa -> {
                gotBox(2)
            }
            R.id.ll_box_un -> {
                gotBox(3)
            }
        }
    }

    /**
     * Indices 0 to 3 follow the same row order as onClick and the highlighting in onCreate; the
     * caller reads the choice under the same "boxIndex" key it sent, together with result code
     * 101.
     */
    private fun gotBox(index: Int) {
        if (index == -1) {
            finish()
            return
        }
        val intent = Intent()
        intent.putExtra("boxIndex", index)
        setResult(101, intent)
        finish()
    }

    private fun loadAd() {
        AdHelper.loadLocationAd(this, object : LoadAdResult {
            override fun onInterstitialAdDismiss() {

            }

            override fun onAdmobNativeAdReady(nativeAd: NativeAd?) {
            }

            override fun onNoResult() {
            }

            override fun onMobInterstitialAdReady(interstitialAd: InterstitialAd?) {
                // A null ad is ignored; otherwise it is shown over this screen, and its dismiss
                // callback does nothing further.
                interstitialAd?:return
                interstitialAd.show(this@BoxActivity)
            }

        })
    }
}
