package om.code;

import org.apache.log4j.Logger;

/**
 * Singleton that creates and caches the JCIIF implementation.
 */
public class JCIFactory {

    private static Logger logger = Logger.getLogger(JCIFactory.class);

    private static JCIFactory _instance;

    /**
     * Shared by all callers and set without synchronization, so concurrent first calls may each
     * create an instance.
     */
    static JCIIF jciif = null;
    private String classname = "om.code.JCIClass";

    /**
     * Returns the cached JCIIF instance, creating it from the configured class name if needed.
     * @return JCIIF, or null if the instance can not be created
     */
    public JCIIF getJciClass() {
        if (jciif != null)
            return jciif;

        try {
            // The class must have a public no-argument constructor and implement JCIIF.
            jciif = (JCIIF)Class.forName(classname).newInstance();
            return jciif;
        } catch (Exception e) {
            logger.error("Can not create " + classname + "'s instance");
            // Failure is not cached, so the next call tries again.
            return null;
        }
    }

    private JCIFactory() {
    }

    public static synchronized JCIFactory getInstance() {
        if (_instance == null) {
            _instance = new JCIFactory();
        }

        return _instance;
    }

    public void setJciClassname(String classname) {
        this.classname = classname;
        try {
            // On failure the previously cached instance stays in use even though the class name
            // has changed.
            JCIFactory.jciif = (JCIIF)Class.forName(classname).newInstance();
        } catch (Exception e) {
            logger.error("Can not create " + classname + "'s instance");
        }
    }


}
