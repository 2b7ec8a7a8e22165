/*
 * Holds one lazily built catalogue of composition guides, grouped into four titled categories, and
 * tracks which guide is selected. getInstance creates the instance under a class lock and then
 * fills the categories, and getCategories returns that same list rather than a copy. The blank
 * original item starts selected and is in no category, so it is the fallback whenever the current
 * choice is switched off. Selection changes go through select, which moves the selected flag
 * between items and keeps the selected field pointing at the flagged item.
 */
package brimeren;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;

public class CompositionManager {
    private static volatile CompositionManager instance;
    private ArrayList<TitledItemList> compositionCategories;
    /**
     * Blank guide used as the default and fallback selection; it is not added to any category.
     */
    private CompositionItem original;
    /**
     * Current choice; set to the original during setup and never null after that.
     */
    private CompositionItem selected;
    private CompositionManager() {

    }
    public static CompositionManager getInstance() {
        if(instance == null){
            synchronized (CompositionManager.class) {
                if(instance == null) {
                    instance = new CompositionManager();
                    instance.initCategories();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the categories in the list order normal, food, landscape and building, with 4, 6, 1 and
     * 3 items. Each item pairs a guide, a drawable, a name string and a string code.
     */
    private void initCategories(){
        compositionCategories = new ArrayList<>();

        TitledItemList basicCategory = new TitledItemList(R.string.camera_composition_category_normal);
        original = new CompositionItem(new BlankGuide(), R.drawable.composition_dra_original, R.string.composition_original_name, "1000");
        CompositionItem dualDiagonalModel = new CompositionItem(new CrossGuide(), R.drawable.composition_dra_cross, R.string.composition_cross_name, "1006");
        CompositionItem thirdModel = new CompositionItem(new GridGuide(), R.drawable.composition_dra_grid_average, R.string.composition_grid_average_name, "1007");
        CompositionItem crossModel = new CompositionItem(new DiagonalCross(), R.drawable.composition_dra_grid_diagonal_double, R.string.composition_grid_diagonal_double, "1008");
        CompositionItem goldenModel = new CompositionItem(new DiagonalThirdsGuide(), R.drawable.composition_dra_grid_gold_triangle, R.string.composition_grid_gold_triangle, "1011");
        basicCategory.addItem(dualDiagonalModel);
        basicCategory.addItem(thirdModel);
        basicCategory.addItem(crossModel);
        basicCategory.addItem(goldenModel);
        compositionCategories.add(basicCategory);

        TitledItemList foodCategory = new TitledItemList(R.string.camera_composition_category_food);
        CompositionItem gridModel = new CompositionItem(new RadialIndicator(), R.drawable.composition_dra_parallel, R.string.composition_parallel_name, "1001");
        CompositionItem radialModel = new CompositionItem(new OffsetCrossGuide(), R.drawable.composition_dra_diagonal, R.string.composition_diagonal_name, "1002");
        CompositionItem centerModel = new CompositionItem(new CenterFrameGuide(), R.drawable.composition_dra_grid_center, R.string.composition_grid_center_name, "1003");
        CompositionItem wModel = new CompositionItem(new DiagonalSlash(), R.drawable.composition_dra_oblique, R.string.composition_oblique_name, "1004");
        CompositionItem forkModel = new CompositionItem(new BracketCircle(), R.drawable.composition_dra_grid_food_fork, R.string.composition_grid_food_fork, "1009");
        CompositionItem umbrellaModel = new CompositionItem(new CircleMarker(), R.drawable.composition_dra_grid_coffee, R.string.composition_grid_coffee, "1013");
        foodCategory.addItem(gridModel);
        foodCategory.addItem(radialModel);
        foodCategory.addItem(centerModel);
        foodCategory.addItem(wModel);
        foodCategory.addItem(forkModel);
        foodCategory.addItem(umbrellaModel);
        compositionCategories.add(foodCategory);

        TitledItemList landscapeCategory = new TitledItemList(R.string.camera_composition_category_landscape);
        CompositionItem centerModel2 = new CompositionItem(new TriangleGuide(), R.drawable.composition_name_intersect, R.string.composition_intersect_name, "1005");
        landscapeCategory.addItem(centerModel2);
        compositionCategories.add(landscapeCategory);

        TitledItemList buildingCategory = new TitledItemList(R.string.camera_composition_category_building);
        CompositionItem dualModel = new CompositionItem(new TallTriangleGuide(), R.drawable.composition_dra_grid_look_up, R.string.composition_grid_look_up, "1010");
        CompositionItem sixBlockModel = new CompositionItem(new TrisectGuide(), R.drawable.composition_dra_grid_bridge, R.string.composition_grid_bridge, "1012");
        CompositionItem trapeziumModel = new CompositionItem(new TriangleUpGuide(), R.drawable.composition_dra_triangular_building, R.string.composition_triangular_building, "1014");
        buildingCategory.addItem(dualModel);
        buildingCategory.addItem(sixBlockModel);
        buildingCategory.addItem(trapeziumModel);
        compositionCategories.add(buildingCategory);

        // Start with the original flagged so select always has a previous item to clear.
        selected = original;
        selected.setSelected(true);
    }

    public ArrayList<TitledItemList> getCategories() {
        return compositionCategories;
    }

    /**
     * Choosing the item that is already flagged turns it off and falls back to the original;
     * choosing any other item flags it and clears the previous one. Example: with grid selected,
     * select(grid) returns the original, and select(cross) then returns cross with the original
     * cleared.
     */
    public CompositionItem select(final CompositionItem model) {
        if (model.isSelected()) {
            model.setSelected(false);
            original.setSelected(true);
            selected = original;
        } else {
            model.setSelected(true);
            selected.setSelected(false);
            selected = model;
        }
        return selected;
    }

    /**
     * If the original is already selected it stays selected, because select clears it and then
     * sets it again.
     */
    public CompositionItem selectOriginal() {
        return select(original);
    }

    public CompositionItem getSelected(){
        return selected;
    }
}
