package brimeren;

/**
 * The warp that leaves the picture as it is: the plain pass-through program.
 */
public class DefaultWarpFilter extends BaseFilter {

    public DefaultWarpFilter() {
        super();
    }
}
