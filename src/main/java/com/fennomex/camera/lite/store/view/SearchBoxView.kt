/*
 * Shows a search overlay where the user types a query and submits it with the keyboard's search
 * action or the search icon. The text goes to SearchPresenter, which reports back through
 * onDataLoaded or onLoadError because this view attaches itself as its PresenterView. A first page
 * binds the results to a two-column staggered grid and installs a scroll listener that asks the
 * presenter for more pages with the same query. query, resultAdapter and the list's bindings are
 * shared state, and startSearch and clearSearch reset them through resetContent before the next
 * first page arrives.
 */
package com.fennomex.camera.lite.store.view

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fennomex.camera.lite.store.R
import brimeren.DensityUtils
import brimeren.PresenterView
import brimeren.ResponseCode
import brimeren.SearchPresenter
import brimeren.SearchResultAdapter
import kotlinx.android.synthetic.main.search_box_view.*

/**
 * 搜索浮框
 */
class SearchBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
    PresenterView {

    // Last submitted query, trimmed; startSearch skips a request when new text equals it, and
    // loadMore reuses it.
    private var query: String? = null
    private var resultAdapter: SearchResultAdapter? = null
    private var layoutManager: StaggeredGridLayoutManager? = null
    var mSearchBoxListener: SearchBoxListener? = null

    private var inputMethodManager: InputMethodManager? = null
    private var presenter: SearchPresenter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.search_box_view, this)

        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        presenter = SearchPresenter(context)
        presenter?.attachView(this)

        setupListeners()
    }

    private fun setupListeners() {
        // The refresh layout serves only as a loading indicator driven through isRefreshing;
        // disabling it stops user gestures from starting a refresh.
        refresh_layout.isEnabled = false
        // A clickable overlay takes touches itself, so taps on empty areas do not reach views
        // beneath it.
        setOnClickListener(NoOpClickListener)

        search_box_back_view.setOnClickListener { mSearchBoxListener?.onBackClick() }

        search_box_edit_view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // The clear button is shown only while the field holds at least one character,
            // whitespace included.
            override fun afterTextChanged(editable: Editable?) {
                if (editable?.isNotEmpty() == true) {
                    search_box_clear_view.visibility = View.VISIBLE
                } else {
                    search_box_clear_view.visibility = View.GONE
                }
            }
        })
        search_box_edit_view.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returns true, consuming the action, only when startSearch rejects blank input;
                // after a started or repeated search it returns false.
                !startSearch()
            } else {
                false
            }
        }

        search_box_clear_view.setOnClickListener { search_box_edit_view.setText("") }

        search_box_icon_view.setOnClickListener {
            val searchAction = startSearch()
            if (searchAction) {
                // The keyboard is hidden only when startSearch accepted the text; after the
                // blank-input toast it stays open for typing.
                inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
            }
        }

        // Created once and reused: resetContent detaches it and onDataLoaded reattaches it for
        // each new first page.
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        search_box_content_view.addItemDecoration(
            SpacingItemDecoration(DensityUtils.dpToPx(context, 2f)))
        search_box_content_view.isNestedScrollingEnabled = false
        search_box_content_view.setHasFixedSize(true)
        search_box_content_view.isFocusable = false
    }

    private fun getEditContent(): String {
        // Trimmed, so "  cat " searches for "cat" and whitespace-only input counts as empty.
        return search_box_edit_view.text.toString().trim()
    }

    // Returns false only for blank input, after showing a toast. Text equal to the current query
    // returns true without a new request, so submitting "cat" twice loads once. Otherwise it
    // stores the query, shows the loading indicator, clears old results and asks the presenter for
    // the first page.
    private fun startSearch(): Boolean {
        val editContent = getEditContent()
        if (TextUtils.isEmpty(editContent)) {
            Toast.makeText(context, R.string.search_box_empty_content_tip, Toast.LENGTH_SHORT).show()
            return false
        } else {
            if (TextUtils.equals(query, editContent)) {
                return true
            }

            query = editContent
            refresh_layout.isRefreshing = true
            resetContent()
            presenter?.search(query ?: "")

            return true
        }
    }

    fun showKeyboard() {
        search_box_edit_view.requestFocus()
        inputMethodManager?.showSoftInput(search_box_edit_view, 0)
    }

    // Setting query to null lets the same text start a fresh request on the next search.
    fun clearSearch() {
        refresh_layout.isRefreshing = false
        inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
        search_box_edit_view.setText("")
        resetContent()
        query = null
    }

    // onDataLoaded adds a new scroll listener with each first page, so clearing listeners here
    // stops them piling up across searches; dropping resultAdapter makes the next first page build
    // a fresh adapter.
    private fun resetContent() {
        search_box_content_view.visibility = View.GONE
        search_box_logo_view.visibility = View.VISIBLE

        search_box_content_view.adapter = null
        search_box_content_view.layoutManager = null
        search_box_content_view.clearOnScrollListeners()

        resultAdapter = null
    }

    // A first page swaps the logo for the list, binds adapter, layout manager and a load-more
    // listener, then replaces the data; later pages are appended to the existing adapter. The
    // loading indicator is turned off in both cases.
    override fun onDataLoaded(data: Any, isFirstPage: Boolean, hasMore: Boolean) {
        refresh_layout.isRefreshing = false

        // Presenter data must be a List; any other type makes this cast throw.
        val list = data as List<*>
        if (isFirstPage) {
            if (resultAdapter == null) {
                resultAdapter = SearchResultAdapter(context)
            }

            search_box_content_view.visibility = View.VISIBLE
            search_box_logo_view.visibility = View.GONE

            search_box_content_view.adapter = resultAdapter
            search_box_content_view.layoutManager = layoutManager
            search_box_content_view.addOnScrollListener(LoadMoreScrollListener())

            resultAdapter?.setData(list)
        } else {
            resultAdapter?.addData(list)
        }
    }

    override fun onLoadError(errorCode: ResponseCode) {
        refresh_layout.isRefreshing = false

        // No network and empty data get their own messages; any other code shows a generic load
        // failure.
        when (errorCode) {
            ResponseCode.CODE_NO_NETWORK -> Toast.makeText(context, R.string.no_network,
                Toast.LENGTH_SHORT).show()
            ResponseCode.CODE_DATA_NULL -> Toast.makeText(context, R.string.community_no_data,
                Toast.LENGTH_SHORT).show()
            else -> Toast.makeText(context, R.string.store_load_failed, Toast.LENGTH_SHORT).show()
        }
    }

    // Returns the largest entry; values must hold at least one element, since the first one seeds
    // the maximum. For [18, 19] it returns 19.
    private fun findMaxValue(values: IntArray): Int {
        var max = values[0]
        for (value in values) {
            if (value > max) {
                max = value
            }
        }

        return max
    }

    private object NoOpClickListener : OnClickListener {

        override fun onClick(view: View) = Unit
    }

    // Item 0 gets no offsets; every later item gets bottom spacing, and even positions also get
    // left spacing. With spacing 4 px, position 2 gets left 4 and bottom 4, position 3 only bottom
    // 4.
    private class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // get position of view
            val position = parent.getChildAdapterPosition(view)
            if (position > 0) {
                if (position % 2 == 0) {
                    outRect.left = spacing
                }
                outRect.bottom = spacing
            }
        }
    }

    // When scrolling stops, the largest last-visible position across all spans is compared with
    // the last adapter position. With 20 items and last positions [18, 19], the maximum 19 reaches
    // 19, so the presenter loads the next page for the current query.
    private inner class LoadMoreScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = search_box_content_view.layoutManager
                if (layoutManager is StaggeredGridLayoutManager) {
                    // 瀑布流
                    val spanCount = layoutManager.spanCount
                    val lastPositions = IntArray(spanCount)
                    layoutManager.findLastVisibleItemPositions(lastPositions)
                    val lastPosition = findMaxValue(lastPositions)
                    if (layoutManager.childCount > 0 && lastPosition >= layoutManager.itemCount - 1) {
                        if (layoutManager.itemCount >= layoutManager.childCount) {
                            presenter?.loadMore(query ?: "")
                        }
                    }
                }
            }
        }
    }

    // Callback through which the host handles the back button; with no listener set, back clicks
    // do nothing.
    interface SearchBoxListener {

        fun onBackClick()
    }
}
