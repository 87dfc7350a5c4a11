package com.taltevex.speechvisualization.exframework;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.model.Session;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * An exercise factory creates a fresh instance of an exercise when given
 * a reference to the respective exercise class.
 * 
 * @see Exercise
 */
public class ExerciseFactory extends ExerciseTreeNode {
    private Class _exClass;
    
    public ExerciseFactory(Class exClass) 
        throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException
    {
        // The class needs a public static String field TITLE. If it is missing, the constructor
        // throws NoSuchFieldException. If it is not static, the read throws NullPointerException.
        super(_findTitle(exClass)); // read the name from static field TITLE
        _exClass = exClass;
    }
    
    /**
     * @return
     * Class this factory instantiates.
     */
    public Class getExerciseClass() {
        return _exClass;
    }
    
    /**
     * Instantiates the exercise.
     * @param sess
     * Session to pass into the constructor.
     */
    public Exercise instantiate(Session sess) {
        
        CMLogger.logDebug("Instantiating exercise: " + _exClass.getName());
        
        Constructor c;
        try {
            // session instance is passed to the constructor argument
            c = _exClass.getConstructor(
                 new Class[] { Session.class });
            
            Exercise ex = (Exercise)c.newInstance(new Object[] { sess });
            // Set before postConstructorInit so that init code can use getTitle and getFullName.
            ex._factory = this;
            ex.postConstructorInit();
            return ex;
        }
        catch (Exception e) {
            // Any failure is logged and yields null, so callers must check the result.
            CMLogger.logException(e);
            return null;
        }
    }
    
    /**
     * Reads title from static field.
     */
    private static String _findTitle(Class cls) 
        throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException
     {
        Field tf = cls.getField("TITLE");
        return (String)tf.get(null);
    }
}
