/*
 * Builds an Object array from a target object, two lists and a file.
 */
package pl.zenteno.android.musicbox;

import java.io.File;
import java.util.ArrayList;

public interface ObjectArrayFactory {
    Object[] create(Object target, ArrayList firstList, File file, ArrayList secondList);
}
