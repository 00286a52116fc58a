package com.belronor.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Each resource that both R classes name carries the framework R's id in the generated app R (res/values/public.xml). */
public class PinnedResourceIdsTest {

    @Test
    public void pinnedFrameworkIdsAgreeWithGeneratedR() throws Exception {
        int compared = 0;
        for (final Class<?> frameworkType : R.class.getDeclaredClasses()) {
            final Class<?> appType;
            try {
                appType = Class.forName("com.belronor.android.weather.R$" + frameworkType.getSimpleName());
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (final Field field : frameworkType.getFields()) {
                final Field appField;
                try {
                    appField = appType.getField(field.getName());
                } catch (NoSuchFieldException e) {
                    continue;
                }
                final Object expected = field.get(null);
                final Object actual = appField.get(null);
                if (expected instanceof int[]) {
                    assertEquals(field.getName(), java.util.Arrays.toString((int[]) expected),
                            java.util.Arrays.toString((int[]) actual));
                } else {
                    assertEquals(frameworkType.getSimpleName() + "." + field.getName(), expected, actual);
                }
                compared++;
            }
        }
        assertTrue("no pinned resource compared", compared > 0);
    }
}
