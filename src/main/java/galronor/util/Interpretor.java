/*
 * Fills an activity's fields marked with InterpretView with the views found under their resource
 * ids, using reflection. get wraps the activity, and inject must run after its content view is
 * set, since each field's value comes from findViewById. A missing view makes inject throw
 * IllegalStateException, and fields already filled stay set.
 */
package galronor.util;

import android.app.Activity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * This class is used to inject the fields which the view is be interpreted in the
 * Activity.
 * 
 * For those views which are interpreted like this :
 * 	@InterpretView(id)
 *  View mView;
 * 
 * use the @code{inject}
 */
public final class Interpretor {
    private final Activity mActivity;

    private Interpretor(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public static Interpretor get(Activity activity) {
        return new Interpretor(activity);
    }
    
    public void inject(){
    	
    	Class<?> mClass = mActivity.getClass();
        // Only fields declared on the activity's own class are scanned; annotated fields in
        // superclasses are not injected.
        Field[] fields = mClass.getDeclaredFields();
       
        for (Field field : fields) {
        	Annotation[] annotations = field.getAnnotations();
            for (Annotation annotation : annotations) {
            	if (annotation.annotationType().equals(InterpretView.class)) {
            		try {
                        Class<?> fieldType = field.getType();
                        int id = InterpretView.class.cast(annotation).value();
                        field.setAccessible(true);
                        // A view whose type does not fit the field's type makes cast throw
                        // ClassCastException, which this catch does not handle.
                        Object object = fieldType.cast(mActivity.findViewById(id));
                        if(object == null) {
                            throw new IllegalStateException("findViewById(" + id
                                    + ") gave null for " + field +
                                    ", can't inject");
                        }
                        field.set(mActivity, object);
                        // Access is reset after each write, so the field remains inaccessible to
                        // plain reflective access.
                        field.setAccessible(false); 
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }  
            	}
            }
        }
    }
}
