package galronor.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the fields of an Activity whose views are to be injected.
 * 
 * For those views which are interpreted like this :
 * 	@InterpretView(id)
 *  View mView;
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InterpretView {
     /**
     * Reference of resource, declared in the file R.java
     * 
     */
    int value();
}
