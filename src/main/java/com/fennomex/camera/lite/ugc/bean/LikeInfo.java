/*
 * Exposes an item's like state: an own-like flag, a list of liker strings and a long count, each
 * settable, plus add, remove and increment helpers.
 */
package com.fennomex.camera.lite.ugc.bean;

import java.util.List;

public interface LikeInfo extends UgcItem {
	boolean getILike();

	void setILike(boolean like);

	List<String> getLikePeople();

	void setLikePeople(List<String> likePeople);

	long getLikeNum();

	void setLikeNum(long likeNum);

	void addLikePeople(int index, String people);

	void removeLikePeople(String people);

	void addLikeNum(int num);
}
