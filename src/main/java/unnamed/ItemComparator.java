/*
 * Sorts AppScreenshot objects by ascending getOrder() using CompareToBuilder; both arguments are
 * cast, so any other element type throws ClassCastException.
 */
package unnamed;

import org.apache.commons.lang3.builder.CompareToBuilder;

import java.util.Comparator;

public class ItemComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((AppScreenshot) o1, (AppScreenshot) o2);
    }

    public int compareItems(AppScreenshot item1, AppScreenshot item2) {
        return new CompareToBuilder()
                .append(item1.getOrder(), item2.getOrder())
                .toComparison();
    }

}
