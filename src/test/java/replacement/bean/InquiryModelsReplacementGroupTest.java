package replacement.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A part group of the replacement screens: refreshing against chosen OE parts, adding, sorting. */
public class InquiryModelsReplacementGroupTest {

    private static CECReplacementBean part(String standard, int type, String... parts) {
        CECReplacementBean bean = new CECReplacementBean();
        bean.setStandard(standard);
        bean.setType(type);
        bean.setParts(parts);
        return bean;
    }

    private static ReplacementOeBean oe(CECReplacementBean origin) {
        ReplacementOeBean oe = new ReplacementOeBean();
        oe.setOriginBean(origin);
        return oe;
    }

    private static List<String> standards(CECReplacementCommonBean group) {
        List<String> names = new ArrayList<>();
        for (CECReplacementBean bean : group.getPartList()) {
            names.add(bean.getStandard());
        }
        return names;
    }

    @Test
    public void refreshDropsPartsAlreadyChosenAsOe() {
        CECReplacementBean oil = part("oil filter", 1, "oil filter");
        CECReplacementBean kit = part("brake kit", 1, "pad", "disc");
        CECReplacementBean wiper = part("wiper", 1, "wiper");
        CECReplacementBean noParts = part("empty", 1);
        noParts.setParts(null);
        CECReplacementCommonBean group = new CECReplacementCommonBean("保养件",
                new ArrayList<>(Arrays.asList(oil, kit, wiper, noParts)));
        group.setGroupIndex(3);

        // The OE list holds the oil filter (a single part) and the disc (one part of the kit); an
        // OE of another type is not compared.
        ReplacementOeBean discOe = oe(part("disc", 1, "disc"));
        ReplacementOeBean otherType = oe(part("wiper", 2, "wiper"));
        group.refreshParts(Arrays.asList(oe(part("oil filter", 1, "oil filter")), discOe, otherType));

        assertEquals(Arrays.asList("wiper"), standards(group));
        assertEquals(2.0, wiper.getPosition(), 0);
        assertEquals(3, wiper.getGroup());
    }

    @Test
    public void addKeepsOneCopySortedByPosition() {
        CECReplacementBean first = part("a", 1, "a");
        first.setPosition(0);
        CECReplacementBean third = part("c", 1, "c");
        third.setPosition(2);
        CECReplacementCommonBean group = new CECReplacementCommonBean("保养件",
                new ArrayList<>(Arrays.asList(first, third)));

        CECReplacementBean second = part("b", 1, "b");
        second.setPosition(1);
        group.addReplacement(second);
        // Same standard and type: the same part, so it is not added twice.
        group.addReplacement(part("b", 1, "other"));
        assertEquals(Arrays.asList("a", "b", "c"), standards(group));

        // A repair part already present is kept once and shown unselected again.
        CECReplacementBean repair = part("r", 2, "r");
        repair.setPosition(5);
        repair.setSelected(true);
        group.getPartList().add(repair);
        CECReplacementBean again = part("r", 2, "r");
        group.addReplacement(again);
        assertEquals(Arrays.asList("a", "b", "c", "r"), standards(group));
        assertTrue(!repair.isSelected());
    }
}
