/*
 * Binds a horizontal strip of materials, each cell showing a preview plus a download, price or
 * reward indicator. The indicator is chosen from the downloaded flag, the price and the
 * CreditManager subscription state. setResources replaces the list and sets the columnCount given
 * to holders created afterwards. Every tap leads to openResource, which navigates through
 * StoreNavigator, opens a credit unlock dialog or starts StoreDownloader.
 */
package brimeren

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.fennomex.camera.lite.credit.CreditManager
import com.fennomex.camera.lite.credit.ui.widget.GoodsPriceTagView
import com.fennomex.camera.lite.store.DownloadLimitHandler
import com.fennomex.camera.lite.store.R
import com.fennomex.camera.lite.store.activity.StoreResDetailActivity
import com.fennomex.camera.lite.utils.ClickFilter
import com.fennomex.camera.lite.widget.SquareRelativeLayout

class StoreItemAdapter(val context : Context, private var isCompact : Boolean, private val pageName: String?, private val sourceTag:String?) : RecyclerView.Adapter<StoreItemAdapter.StoreItemHolder>() {
	
	/**
	 * Read only when a holder is created, so it sizes new holders only; it is taken from the first
	 * material's topicId.
	 */
	private var columnCount = 0
	
	private var parentHolder : SolidStoreTopicAdapter.TopicItemHolder? = null
	
	private var resources = ArrayList<StickerMaterial>()
	
	override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : StoreItemHolder {
		val root = LayoutInflater.from(parent.context).inflate(R.layout.layout_topic_item, parent, false)
		return StoreItemHolder(root, isCompact, columnCount)
	}
	
	override fun onBindViewHolder(holder : StoreItemHolder, position : Int) {
		val itemHolder = holder
		
		val material = resources[position]
		
		Glide.with(context).load(material.preview)
			.placeholder(R.drawable.store_item_placeholder)
			.error(R.drawable.store_item_placeholder)
			.transform(CenterCrop(context), RoundedCornerTransform(context, 6))
			.into(itemHolder.previewView)
		
		// Materials of topic 900000 skip the detail screen and go straight to openResource.
		itemHolder.previewView?.setOnClickListener {
			StatisticsReporter.report(context, "store_asset_click", pageName,
				StatisticsReporter.formatTopicId(material.topicId), sourceTag, material.stickerId.toString())
			if (material.topicId == 900000) {
				openResource(context, material, pageName, sourceTag)
			}else{
				StoreResDetailActivity.start(context, pageName, sourceTag, material)
			}
		}
		
		// The show* calls below set downloadView.isSelected again afterwards.
		StoreStateBinder.updateSelectedState(itemHolder.downloadView, material)
		// Order matters: a downloaded material shows the free state even if priced. For example,
		// price 5, not downloaded and VIP subscribed gives the price tag, while price 0 and not
		// downloaded ends in the download state.
		when {
			material.isDownloaded -> {
				itemHolder.showFreeState()
			}
			CreditManager.impl.isVipSubscribed() && material.price > 0 -> {
				itemHolder.showPriceState(material.price)
			}
			CreditManager.impl.isNonVipSubscribed() && material.price > 0 -> {
				itemHolder.showRewardState()
			}
			else -> {
				itemHolder.showDownloadState()
			}
		}
		
		itemHolder.downloadView?.setOnClickListener {
			openResource(context, material, pageName, sourceTag)
		}
		
		itemHolder.priceTagView?.setOnClickListener {
			openResource(context, material, pageName, sourceTag)
		}

		itemHolder.rewardFlagView?.setOnClickListener {
			openResource(context, material, pageName, sourceTag)
		}
	}
	
	override fun getItemCount() : Int {
		return resources.size
	}
	
	fun setParentHolder(parentHolder : SolidStoreTopicAdapter.TopicItemHolder) {
		this.parentHolder = parentHolder
	}
	
	/**
	 * An empty list leaves columnCount at its previous value.
	 */
	fun setResources(topicList : ArrayList<StickerMaterial>) {
		this.resources.clear()
		this.resources.addAll(topicList)
		if (topicList.isNotEmpty()){
			columnCount = topicList[0].topicId
		}
		notifyDataSetChanged()
	}
	
	/**
	 * Returns the backing list itself, so it reflects later setResources calls.
	 */
	fun getResources() : List<StickerMaterial> {
		return resources
	}
	
	fun hasResources(): Boolean {
		return resources.isNotEmpty()
	}
	
	class StoreItemHolder(itemView : View, private val isCompact : Boolean, columnCount : Int) : RecyclerView.ViewHolder(itemView) {
		
		private val context = itemView.context
		val previewView : ImageView? = itemView.findViewById(R.id.img_preview)
		val downloadView : ImageView? = itemView.findViewById(R.id.img_download)
		val rewardFlagView: ImageView? = itemView.findViewById<ImageView>(R.id.img_reward_flag)
		val priceTagView: GoodsPriceTagView? = itemView.findViewById(R.id.goods_price_view)
		
		/**
		 * Only non-compact cells are resized to a share of the parent's width taken from
		 * StoreConfigUtil.
		 */
		init {
			val container = itemView.findViewById<SquareRelativeLayout>(R.id.item_container)
			if(!isCompact) {
				container.setWidthPercentOfParent(StoreConfigUtil.getSpacingRatio(columnCount))
			}
		}
		
		/**
		 * Each show* method leaves exactly one of the three indicators visible, and every state
		 * except showDownloadState marks downloadView selected.
		 */
		fun showRewardState() {
			downloadView?.visibility = View.GONE
			downloadView?.isSelected = true
			priceTagView?.visibility = View.GONE
			rewardFlagView?.visibility = View.VISIBLE
		}
		
		fun showFreeState() {
			downloadView?.visibility = View.VISIBLE
			downloadView?.isSelected = true
			priceTagView?.visibility = View.GONE
			rewardFlagView?.visibility = View.GONE
		}
		
		fun showPriceState(price: Int) {
			downloadView?.visibility = View.GONE
			downloadView?.isSelected = true
			priceTagView?.visibility = View.VISIBLE
			priceTagView?.setGoodsPrice(price)
			rewardFlagView?.visibility = View.GONE
		}
		
		fun showDownloadState() {
			downloadView?.visibility = View.VISIBLE
			downloadView?.isSelected = false
			priceTagView?.visibility = View.GONE
			rewardFlagView?.visibility = View.GONE
		}
	}

	/**
	 * Only materials of topic 1100000 that are not downloaded go through the credit path; a
	 * DownloadLimitException from it is passed to DownloadLimitHandler along with this adapter.
	 */
	private fun openResource(context: Context, material: StickerMaterial, pageName: String?, sourceTag: String?) {
		if (material.topicId == 1100000) {
			if (material.isDownloaded) {
				StoreNavigator.openStore(context, material ,pageName)
			} else {
				try {
					openWithCredit(context, material, pageName, sourceTag)
				} catch (e: DownloadLimitException) {
					DownloadLimitHandler.onLimitReached(material, this, pageName, sourceTag)
				}
			}
		} else {
			StoreNavigator.openStore(context, material ,pageName)
		}
	}

	@Throws(DownloadLimitException::class)
	private fun openWithCredit(context: Context, material: StickerMaterial, pageName: String?, sourceTag: String?) {
		// Here context must be an Activity, or the cast throws ClassCastException; taps that
		// ClickFilter rejects return before the dialog opens.
		if (CreditManager.impl.isNonVipSubscribed() && material.price > 0) {
			// 消耗积分
			if (!ClickFilter.isClickAllowed()) return
			val sceneId = CreditManager.impl.getConsumeSceneFor(material.topicId)
			CreditManager.impl.showUnlockDialog(context as Activity, sceneId, pageName, object : CreditManager.UnlockListener {
				override fun onSuccess(scene: Int, matId: Int) {
				}

				override fun onFailure() {
				}
			})
		} else {
			// Every other case downloads, passing this adapter to StoreDownloader.
			StoreDownloader.instance.download(context, material, pageName, sourceTag, this)
		}
	}
}
