/*
 * Builds a two-stage group by adding a "first" and then a "second" BaseFilter, made from the four
 * shader sources in order.
 */
package brimeren;

public class TwoPassFilterGroup extends FilterGroup {

    public TwoPassFilterGroup(String firstVertexShader, String firstFragmentShader, String secondVertexShader, String secondFragmentShader) {
        super(null);
        this.addFilter(new BaseFilter("first",firstVertexShader,firstFragmentShader));
        this.addFilter(new BaseFilter("second",secondVertexShader,secondFragmentShader));
    }
}
