/*
 * Loads the top-level sticker categories and reports them to the attached view. loadData sends a
 * Request2 through the shared RequestDispatcher with a CategoryParser, and the callback filters
 * the parsed items before calling onDataLoaded or onLoadError.
 */
package brimeren

import android.content.Context

class StickerPresenter(private val context: Context) : StorePresenter<PresenterView>() {

    private var repository: RequestDispatcher? = RequestDispatcher.getInstance()
    private var loader: StickerLoader = StickerLoader(context)

    override fun loadData() {
        val request = StickerLoader.Request2(0, null, null)
        val parser = CategoryParser(context)
        // If getInstance returned null, the safe call skips the request, and no callback or view
        // update follows.
        repository?.execute(loader, request, parser, object : RequestUseCase.UseCaseCallback<StickerLoader.Response2> {
            // onSuccess hands off to onNext, so both delivery paths filter and report the same
            // way.
            override fun onSuccess(data: StickerLoader.Response2) {
                onNext(data)
            }

            override fun onNext(data: StickerLoader.Response2) {
                if (data.items != null && data.items.isNotEmpty()) {
                    val categories = data.items as ArrayList<SolidCategoryInfo>
                    val iterator = categories.iterator()
                    while (iterator.hasNext()) {
                        val categoryInfo = iterator.next()
                        if (categoryInfo.classifyId == 1200000) {
                            // Only the first category with id 1200000 is removed; the break leaves
                            // the loop before the iterator is used again, which after a direct
                            // list removal would throw ConcurrentModificationException.
                            categories.remove(categoryInfo)
                            break
                        }
                    }
                    view?.onDataLoaded(categories, true, false)
                } else {
                    view?.onLoadError(ResponseCode.CODE_DATA_NULL)
                }
            }

            override fun onError(errorCode: ResponseCode) {
                view?.onLoadError(errorCode)
            }
        })
    }

}
