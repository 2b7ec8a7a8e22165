/*
 * Shows a vertical list of topic groups, each row holding its own horizontal strip of materials.
 * An optional caller-supplied view sits at position 0, and an inflated closing layout always sits
 * at the last position. getItemCount, getItemViewType and getRealPosition must agree that the
 * optional view shifts every topic index by one. Each TopicItemHolder builds its nested
 * StoreItemAdapter once, and onBindViewHolder refills it through bindTopic.
 */
package brimeren

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fennomex.camera.lite.store.R
import com.fennomex.camera.lite.store.activity.SolidStoreTopicMoreActivity

class SolidStoreTopicAdapter(private val context: Context, private val topicId: Int?, private val topicType: Int?, private val topicTitle: String?, private val topicSource: String?) : RecyclerView.Adapter<SolidStoreTopicAdapter.BaseTopicHolder>() {
	
	//无数据footer 头类型
	private val footerViewType = Integer.MAX_VALUE
	private val headerViewType = Integer.MIN_VALUE
	
	/**
	 * Optional view shown at position 0; when non-null it adds one to itemCount and shifts topic
	 * indices by one.
	 */
	private var footerView : View? = null
	
	private var topicList = ArrayList<ClassifyGroup>()
	
	/**
	 * Compares presence before and after: null to a view inserts position 0, a view to null
	 * removes it, and a swap or null-to-null reports a change at 0.
	 */
	fun setFooterView(footerView : View?){
		val hadFooterView = hasFooterView()
		this.footerView = footerView
		if (hadFooterView == hasFooterView()) {
			notifyItemChanged(0)
		} else if (hadFooterView) {
			notifyItemRemoved(0)
		} else {
			notifyItemInserted(0)
		}
	}
	
	fun setTopicList(topicList : ArrayList<ClassifyGroup>){
		this.topicList.clear()
		this.topicList.addAll(topicList)
		notifyDataSetChanged()
	}
	
	fun hasFooterView() : Boolean{
		return footerView != null
	}
	
	override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : BaseTopicHolder {
		return when (viewType) {
			footerViewType -> {
				val footView = LayoutInflater.from(parent.context).inflate(R.layout.layout_solid_store_topic_foot, parent, false)
				BaseTopicHolder(footView)
			}
			headerViewType -> {
				// detach the view from its previous parent before reusing it
				if (footerView?.parent != null) {
					(footerView?.parent as ViewGroup).removeView(footerView)
				}
				// Reached only when footerView is non-null, since getItemViewType returns
				// headerViewType only in that case.
				BaseTopicHolder(footerView!!)
			}
			else -> {
				val root = LayoutInflater.from(parent.context).inflate(R.layout.layout_solid_store_topic_item, parent, false)
				TopicItemHolder(root, viewType, topicTitle, this)
			}
		}
	}
	
	/**
	 * Always one slot for the closing row, plus one for footerView: 3 topics give 4, or 5 with
	 * footerView.
	 */
	override fun getItemCount() : Int {
		return if (hasFooterView()){
			topicList.size + 2
		}
		else{
			topicList.size + 1
		}
	}
	
	/**
	 * With footerView and an empty list (count 2), position 0 is the footerView and 1 the closing
	 * row; topic rows use oneClassifyId as their type, or 4 when it is null.
	 */
	override fun getItemViewType(position : Int) : Int {
		if (hasFooterView() && position == 0){
			return headerViewType
		}else if (position == itemCount - 1){
			return footerViewType
		}
		return topicList[getRealPosition(position)].oneClassifyId?:4
	}
	
	override fun onBindViewHolder(holder : BaseTopicHolder, position : Int) {
		val viewType = getItemViewType(position)
		if (viewType == footerViewType) {
			return
		}
		
		if (viewType == headerViewType) {
			return
		}
		
		val topicItemHolder = holder as TopicItemHolder
		
		val group = topicList[getRealPosition(position)]
		topicItemHolder.topicNameView?.text = group.classifyName
		
		Glide.with(context).load(group.icon)
			.asBitmap()
			.into(ScaledImageViewTarget(topicItemHolder.iconView!!))
		
		topicItemHolder.bindTopic(group)
		
		// The listener is reset on each bind, so a recycled holder opens the group now shown.
		topicItemHolder.moreContainer?.setOnClickListener {
			StatisticsReporter.report(context, "store_topic_more_btn",
				"store_list_page", StatisticsReporter.formatTopicId(topicId),
				topicTitle, group.classifyId.toString())
			SolidStoreTopicMoreActivity.launch(context, topicId, topicType, topicTitle, group, "store_list_page")
		}
	}
	
	open class BaseTopicHolder(itemView : View) : RecyclerView.ViewHolder(itemView)
	
	/**
	 * With footerView, position 3 maps to index 2; without it, position 3 maps to index 3.
	 */
	private fun getRealPosition(position : Int) : Int {
		return if (hasFooterView()) {
			position - 1
		} else {
			position
		}
	}
	
	/**
	 * The nested adapter lives as long as the holder, so recycling only swaps its data through
	 * bindTopic.
	 */
	class TopicItemHolder(itemView : View, private val topicId: Int?, topicTitle: String?, private val solidStoreTopicAdapter: SolidStoreTopicAdapter): BaseTopicHolder(itemView){
		
		private val context = itemView.context
		
		var topicNameView : TextView? = itemView.findViewById(R.id.tv_topic_name)
		private var moreView : TextView? = itemView.findViewById(R.id.tv_topic_more)
		var moreContainer : View? = itemView.findViewById(R.id.fl_topic_more_container)
		
		var iconView : ImageView? = itemView.findViewById(R.id.img_topic_ic)
		
		private var recyclerView : RecyclerView? = itemView.findViewById(R.id.recycler_view)
		private var itemAdapter : StoreItemAdapter = StoreItemAdapter(context, false, "store_list_page", topicTitle)
		
		private var topicInfo : ClassifyGroup? = null
		
		init {
			itemAdapter.setParentHolder(this)
			val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
			recyclerView?.layoutManager = layoutManager
			recyclerView?.addItemDecoration(TopicResItemDecoration(context))
			recyclerView?.adapter = itemAdapter
		}
		
		/**
		 * When list is null, setResources is skipped and the strip keeps the materials from this
		 * holder's previous bind.
		 */
		fun bindTopic(topicInfo: ClassifyGroup){
			this.topicInfo = topicInfo
			topicInfo.list?.let {
				itemAdapter.setResources(it)
			}
		}
	}
	
	companion object
}
