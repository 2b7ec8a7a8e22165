/*
 * Holds one node of a serializable category tree: an integer id, a name and an optional list of
 * child nodes of the same type. getId and getName return the same fields as getClassifyId and
 * getClassifyName. equals and hashCode use all three fields, so two nodes match only when their
 * whole subtrees match.
 */
package brimeren;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SolidCategoryInfo implements Serializable {

    private final ArrayList<SolidCategoryInfo> children;
    private final String classifyName;
    private final int classifyId;


    public SolidCategoryInfo(int classifyId, String classifyName, ArrayList<SolidCategoryInfo> list) {
   
        this.classifyId = classifyId;
        this.classifyName = classifyName;
        this.children = list;
    }

    public final int getClassifyId() {
        return classifyId;
    }

    public final String getClassifyName() {
        return classifyName;
    }

    public final ArrayList<SolidCategoryInfo> getChildren() {
        return children;
    }

    public final int getId() {
        return classifyId;
    }

    public final String getName() {
        return classifyName;
    }


    @Override
    public boolean equals(Object o) {
        if (this != o) {
           
            if (o instanceof SolidCategoryInfo) {
                SolidCategoryInfo it = (SolidCategoryInfo) o;
                if (classifyId != it.classifyId) {
                    return false;
                }
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so a
                // null name or child list is allowed on either side.
                if (!Intrinsics.areEqual(classifyName, it.classifyName)) {
                    return false;
                }
                // ArrayList equality compares elements in order, which recurses into each child
                // node's equals.
                if (!Intrinsics.areEqual(children, it.children)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        // Combines the fields with the usual multiply-by-31 scheme, and a null field counts as 0;
        // for id 7 with no name and no children this gives 7*31=217, then 217*31=6727.
        int result = Integer.hashCode(classifyId) * 31;
        String name = this.classifyName;
        int hashCode = (result + (name != null ? name.hashCode() : 0)) * 31;
        ArrayList<SolidCategoryInfo> arrayList = this.children;
        return hashCode + (arrayList != null ? arrayList.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SolidCategoryInfo(classifyId=" + classifyId + ", classifyName=" + classifyName + ", list=" + children + ")";
    }
}
