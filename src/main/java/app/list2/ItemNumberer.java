/*
 * Gives each non-null category a 1-based position string in list order; null entries are skipped
 * without using up a number, so [a, null, b] gets "1" and "2".
 */
package app.list2;

import java.util.List;

import app.carmodel.CarCategory;

public class ItemNumberer {
    public static void numberItems(List<CarCategory> dataList){
        if(dataList == null || dataList.isEmpty()){
            return;
        }
        int number = 1;
        for (CarCategory category : dataList) {
            if (category == null) {
                continue;
            }
            category.setPosition(String.valueOf(number++));//创建递增的语句
        }
    }
}
