package kotlinx.android.synthetic.main.search_box_view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fennomex.camera.lite.store.R

/*
 * The views of layout search_box_view as the Kotlin Android Extensions plugin exposed them to
 * SearchBoxView, looked up by id.
 */

val View.refresh_layout: SwipeRefreshLayout
    get() = findViewById(R.id.refresh_layout)!!

val View.search_box_back_view: ImageView
    get() = findViewById(R.id.search_box_back_view)!!

val View.search_box_edit_view: EditText
    get() = findViewById(R.id.search_box_edit_view)!!

val View.search_box_clear_view: ImageView
    get() = findViewById(R.id.search_box_clear_view)!!

val View.search_box_icon_view: ImageView
    get() = findViewById(R.id.search_box_icon_view)!!

val View.search_box_content_view: RecyclerView
    get() = findViewById(R.id.search_box_content_view)!!

val View.search_box_logo_view: ImageView
    get() = findViewById(R.id.search_box_logo_view)!!
