package brimeren

import android.content.Context

/**
 * Reads photos found by a store search into StickerMaterials of the Unsplash category (2000000),
 * marked downloaded when a file of theirs is recorded. filePath keeps the photo id, which the
 * download report sends.
 */
class SearchResponseParser(context: Context) : BaseMaterialParser<StickerMaterial>(context) {

    override fun convert(bean: MaterialBean): StickerMaterial {
        return StickerMaterial(bean.id, 2000000, bean.title, bean.des, bean.author, bean.preview,
                bean.preview, bean.res, 2000000, "Unsplash", 0, 0, 0,
                if (bean.isLocal) bean.filePath else null, false, bean.isLocal, bean.id)
    }
}
