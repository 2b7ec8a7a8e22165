package com.fennomex.camera.lite.ugc.views.report

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.fennomex.camera.lite.ugc.R

class ReportView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private lateinit var warningTip: View
    private var chooseView: ReportChooseView
    private var nameInput: ReportInputView
    private var contactInput: ReportInputView
    private var copyrightInput: ReportInputView
    private var descriptionInput: ReportInputView

    /**
     * One flag per required input; all start false, so the button starts disabled until the choice
     * and every visible field are filled.
     */
    private var chooseValid = false
    private var nameValid = false
    private var contactValid = false
    private var copyrightValid = false
    private var descriptionValid = false
    private var canSubmit = false

    var submitListener: SubmitListener? = null

    /**
     * Message code for the delayed hide of the warning tip; any pending one is removed whenever
     * the tip is shown again or the form changes.
     */
    private val ANIM_END = 256
    /**
     * Milliseconds the warning tip stays visible after a failed submit.
     */
    private val DELAY_DISMISS = 7000
    // Hides the warning tip once the delayed message arrives
    private val handler = object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                ANIM_END -> warningTip.visibility = View.GONE
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.report_root_layout, this)
        orientation = VERTICAL
        warningTip = findViewById(R.id.warning_tip)!!
        chooseView = findViewById(R.id.report_choose_view)!!
        nameInput = findViewById(R.id.contact_name)!!
        contactInput = findViewById(R.id.contact_info)!!
        copyrightInput = findViewById(R.id.copyright_owner)!!
        descriptionInput = findViewById(R.id.description_info)!!

        bindListeners()
        // Must run after the views are found, since it hides the warning tip and restyles the
        // submit button.
        updateSubmitButton()
    }

    private fun bindListeners() {
        chooseView.setChooseChangeListener(object: ReportChooseView.OnChooseChangeListener {
            override fun onChooseChanged(position: Int, visible: Boolean) {
                // A negative chooseType means nothing is chosen yet.
                chooseValid = chooseView.chooseType >= 0
                if (chooseView.chooseType != 0) {
                    nameInput.visibility = View.GONE
                    nameValid = true
                    contactInput.visibility = View.GONE
                    contactValid = true
                    copyrightInput.visibility = View.GONE
                    copyrightValid = true
                } else {
                    nameInput.visibility = View.VISIBLE
                    // Switching back to type 0 re-reads the field text, because edits made while
                    // the fields were hidden were ignored by their listeners.
                    nameValid = nameInput.text?.run { !isBlank() } == true
                    contactInput.visibility = View.VISIBLE
                    contactValid = contactInput.text?.run { !isBlank() } == true
                    copyrightInput.visibility = View.VISIBLE
                    copyrightValid = copyrightInput.text?.run { !isBlank() } == true
                }
                focusedChild?.let { hideKeyboard(it) }
                updateSubmitButton()
            }
        })

        nameInput.setChangeListener(object : ReportInputView.OnInputChangeListener{
            override fun onInputChanged(text: CharSequence?) {
                // Hidden fields keep the valid value set by the choice listener; only visible ones
                // are rechecked here.
                if(nameInput.visibility == View.VISIBLE){
                    nameValid = (text==null || !text.isBlank())
                    updateSubmitButton()
                }
            }
        })

        contactInput.setChangeListener(object : ReportInputView.OnInputChangeListener{
            override fun onInputChanged(text: CharSequence?) {
                if(contactInput.visibility == View.VISIBLE){
                    contactValid = (text==null || !text.isBlank())
                    updateSubmitButton()
                }
            }
        })

        copyrightInput.setChangeListener(object : ReportInputView.OnInputChangeListener{
            override fun onInputChanged(text: CharSequence?) {
                if(copyrightInput.visibility == View.VISIBLE){
                    copyrightValid = (text==null || !text.isBlank())
                    updateSubmitButton()
                }
            }
        })

        descriptionInput.setChangeListener(object : ReportInputView.OnInputChangeListener{
            override fun onInputChanged(text: CharSequence?) {
                if(descriptionInput.visibility == View.VISIBLE){
                    descriptionValid = (text==null || !text.isBlank())
                    updateSubmitButton()
                }
            }
        })

        findViewById<TextView>(R.id.submit_view)!!.setOnClickListener {
            // Drops any pending hide first, so repeated failed taps restart the seven-second timer
            // rather than hiding the tip early.
            handler.removeMessages(ANIM_END)
            if (canSubmit) {
                warningTip.visibility = View.GONE
                submit()
            } else {
                warningTip.visibility = View.VISIBLE
                handler.sendEmptyMessageDelayed(ANIM_END, DELAY_DISMISS.toLong())
                findViewById<ScrollView>(R.id.input_container)!!.scrollTo(0,0)
            }
            focusedChild?.let { hideKeyboard(it) }
        }
    }

    private fun submit() {
        val type = chooseView.chooseType
        if (type < 0) {
            return
        }

        val desc = descriptionInput.text
        if (desc == null || desc.isBlank()) {
            return
        }

        val content = with(StringBuilder()) {
            if (type == 0) {
                val contactName = nameInput.text
                if (contactName == null || contactName.isBlank()) {
                    // This return leaves submit itself, not just the with block, so the listener
                    // is not called.
                    return
                }

                val contactInfo = contactInput.text
                if (contactInfo == null || contactInfo.isBlank()) {
                    return
                }

                val copyrightOwner = copyrightInput.text
                if (copyrightOwner == null || copyrightOwner.isBlank()) {
                    return
                }

                append("UserName:$contactName\n")
                append("ContactInfo:$contactInfo\n")
                append("Copyright:$copyrightOwner\n")
            }
            append("Description:$desc\n")
        }.toString()

        submitListener?.onSubmit(type = type, content = content)
    }

    /**
     * Every change hides the warning tip and cancels its pending hide, then styles the button
     * yellow with dark text when all five flags hold, and dark with white text otherwise.
     */
    private fun updateSubmitButton() {
        warningTip.visibility = View.GONE
        handler.removeMessages(ANIM_END)
        if (chooseValid && nameValid && contactValid && copyrightValid && descriptionValid) {
            findViewById<TextView>(R.id.submit_view)!!.background = resources.getDrawable(R.drawable.shape_bg_round_rect_yellow)
            findViewById<TextView>(R.id.submit_view)!!.setTextColor(0xFF131313.toInt())
            canSubmit = true
        } else {
            findViewById<TextView>(R.id.submit_view)!!.background = resources.getDrawable(R.drawable.shape_bg_round_rect_dark)
            findViewById<TextView>(R.id.submit_view)!!.setTextColor(0xFFFFFFFF.toInt())
            canSubmit = false
        }
    }

    /**
     * Clears focus from v, then asks the input method manager to hide the soft keyboard for v's
     * window; any exception is swallowed and logged only when DEBUG is true.
     */
    fun hideKeyboard(v: View) {
        try {
            v.clearFocus()
            val inputManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(v.windowToken, 0)
        } catch (e: Exception) {
            if (DEBUG) Log.i("ReportView", "hideKeyboard", e)
        }
    }

    companion object {
        private val DEBUG = false
    }

    /**
     * type is chooseView.chooseType at submit time and is never negative; content is the text that
     * submit builds.
     */
    interface SubmitListener{
        fun onSubmit(type: Int, content:String)
    }

}
