package com.pribetix.camera.text

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.CheckBox
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fennomex.camera.base.BaseActivity
import com.pribetix.camera.text.model.CustomTextInfo

/**
 * The text sticker editor: type a text, pick its font and colour and whether it sits on a
 * coloured background. Done draws the text into a bitmap, leaves bitmap and text info in
 * TextBitmapHolder and returns RESULT_OK with "is_new" (false when an existing text was edited).
 */
class TextEditorActivity : BaseActivity() {
    private var textInfo: CustomTextInfo? = null
    private var fonts = ArrayList<String>()
    private var fontIndex = 0
    private var typeface: Typeface? = Typeface.DEFAULT_BOLD
    private var color = Color.WHITE

    override fun getLayoutId(): Int {
        return R.layout.activity_text_editor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        textInfo = intent.getParcelableExtra(EXTRA_TEXT_INFO)
        TextConfig.INSTANCE.watcher?.logEventWithValue("text_edit_page", intent.getStringExtra(EXTRA_FROM_SOURCE))
        val input = findViewById<EditText>(R.id.text_editor_input)
        val background = findViewById<CheckBox>(R.id.text_editor_background)

        // The default entry first, then the fonts under assets/fonts.
        fonts.add(getString(R.string.default_font))
        assets.list("fonts")?.forEach { fonts.add("fonts/$it") }
        val colors = ArrayList<Int>()
        val colorArray = resources.obtainTypedArray(R.array.text_editor_colors)
        for (i in 0 until colorArray.length()) {
            colors.add(colorArray.getColor(i, Color.WHITE))
        }
        colorArray.recycle()

        textInfo?.let {
            input.setText(it.text)
            input.setSelection(it.text.length)
            color = it.color
            background.isChecked = it.hasBackground
            if (it.fontId in fonts.indices) {
                fontIndex = it.fontId
            }
        }
        typeface = FontTypeFaceAdapter.companion.getTypeface(this, fonts[fontIndex])
        input.typeface = typeface
        input.setTextColor(color)

        val fontAdapter = FontTypeFaceAdapter()
        fontAdapter.setFonts(fonts)
        fontAdapter.setSelectedPosition(fontIndex)
        fontAdapter.setOnFontTypeFaceSelectListener(object : FontTypeFaceAdapter.OnFontTypeFaceSelectListener {
            override fun onFontTypeFaceSelected(typeface: Typeface?, position: Int) {
                this@TextEditorActivity.typeface = typeface
                fontIndex = position
                input.typeface = typeface
            }
        })
        val fontList = findViewById<RecyclerView>(R.id.text_editor_fonts)
        fontList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        fontList.addItemDecoration(SpacingItemDecoration(this))
        fontList.adapter = fontAdapter

        val colorAdapter = FontColorAdapter()
        colorAdapter.setColors(colors)
        colorAdapter.selectColor(color)
        colorAdapter.setOnFontColorSelectListener(object : FontColorAdapter.OnFontColorSelectListener {
            override fun onColorSelected(color: Int) {
                this@TextEditorActivity.color = color
                input.setTextColor(color)
            }
        })
        val colorList = findViewById<RecyclerView>(R.id.text_editor_colors)
        colorList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        colorList.adapter = colorAdapter

        findViewById<android.view.View>(R.id.text_editor_close).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.text_editor_done).setOnClickListener {
            onDone(input.text.toString(), background.isChecked)
        }
    }

    /** An empty text leaves without a result. */
    private fun onDone(text: String, hasBackground: Boolean) {
        if (text.trim().isEmpty()) {
            finish()
            return
        }
        val info = CustomTextInfo(text, color, hasBackground, fontIndex)
        TextBitmapHolder.INSTANCE.setTextInfo(info)
        TextBitmapHolder.INSTANCE.setBitmap(drawText(info))
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_IS_NEW, textInfo == null))
        finish()
    }

    /**
     * The text in its font and colour, centred line by line; with a background, the text is drawn
     * white (black on a light colour) on a rounded box of the colour.
     */
    private fun drawText(info: CustomTextInfo): Bitmap {
        val density = resources.displayMetrics.density
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = TEXT_SIZE_DP * density
        paint.typeface = typeface
        val light = Color.red(info.color) * 299 + Color.green(info.color) * 587 + Color.blue(info.color) * 114 > 186000
        paint.color = if (info.hasBackground) (if (light) Color.BLACK else Color.WHITE) else info.color
        var width = 1
        info.text.split("\n").forEach { width = Math.max(width, Math.ceil(paint.measureText(it).toDouble()).toInt()) }
        @Suppress("DEPRECATION")
        val layout = StaticLayout(info.text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
        val padding = (PADDING_DP * density).toInt()
        val bitmap = Bitmap.createBitmap(width + padding * 2, layout.height + padding * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (info.hasBackground) {
            val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            boxPaint.color = info.color
            val radius = padding.toFloat()
            canvas.drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius, radius, boxPaint)
        }
        canvas.translate(padding.toFloat(), padding.toFloat())
        layout.draw(canvas)
        return bitmap
    }

    companion object {
        private const val EXTRA_TEXT_INFO = "text_info"
        private const val EXTRA_FROM_SOURCE = "from_source"
        private const val EXTRA_IS_NEW = "is_new"
        private const val TEXT_SIZE_DP = 32f
        private const val PADDING_DP = 8f

        /** Opens the editor for a new text, or for textInfo's text when it is given. */
        fun start(activity: Activity, fromSource: String, requestCode: Int, textInfo: CustomTextInfo?) {
            val intent = Intent(activity, TextEditorActivity::class.java)
            intent.putExtra(EXTRA_FROM_SOURCE, fromSource)
            if (textInfo != null) {
                intent.putExtra(EXTRA_TEXT_INFO, textInfo)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
