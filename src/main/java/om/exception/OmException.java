/*
 * Exception that pairs an error code with a message, which a static IMessageGenerator shared by
 * all instances can derive from the code. The constructor is private, so instances come only from
 * the newException factories. Each instance records the code and a snapshot of its first message.
 * appendMessage rewrites Throwable's detail message in place through a reflected field, and
 * toString compares the code with the snapshot to decide whether to print the code.
 */
package om.exception;

import java.lang.reflect.Field;

import om.common.FieldGetter;
import om.util.OmUtils;

/**
 * OmException carries an error code next to its message. The message can be generated from the code by a
 * registered IMessageGenerator; without one, the trimmed code itself is used as the message.
 * 
 * Example:
 * 
 * OmException.setMessageGenerator(generator); throw OmException.newException("ModuleName", "TestErrorCode");
 * getMessage() then returns the generated message and getErrorCode() returns "TestErrorCode".
 */
public class OmException extends Exception {

    private static final long              serialVersionUID  = -6334990444026026667L;

    private static IMessageGenerator       messageGenerator  = null;
    private static Field                   detailMessageField = null;


    static {
        // Looked up once for the class; setMessage relies on it to change what getMessage returns.
        detailMessageField = FieldGetter.getField(OmException.class, "detailMessage");
    }

    private String                         errorCode         = "";
    private String                         errorMessage      = "";

    public static OmException newException(final String systemName, final String code) {

        String _message = OmUtils.trim(code);
        OmException ome = null;
        if (messageGenerator != null)
            _message = messageGenerator.code2Message(systemName, code);
        ome = new OmException(_message, null);
        ome.setErrorCode(code);
        // The first message is kept apart and appendMessage never changes it, so toString can
        // still tell whether the message came from a generator.
        ome.setErrorMessage(ome.getMessage());

        return ome;
    }

    public static OmException newException(final String systemName, final String code, Throwable cause) {

        String _message = OmUtils.trim(code);
        OmException ome = null;
        if (messageGenerator != null)
            _message = messageGenerator.code2Message(systemName, code);
        ome = new OmException(_message, cause);
        ome.setErrorCode(code);
        ome.setErrorMessage(ome.getMessage());

        return ome;
    }

    public OmException appendMessage(String message) {

        // A message still equal to the code gets a dash, anything else a comma: code E01 with no
        // generator, appended with disk and then full, gives E01-disk and then E01-disk,full.
        if (getMessage().equals(errorCode))
            setMessage(getMessage() + "-" + message);
        else
            setMessage(getMessage() + "," + message);

        return this;

    }

    private OmException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String code) {
        this.errorCode = code;
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    // Overwrites Throwable's private detail message via reflection.
    private void setMessage(String message) {
        try {
            detailMessageField.set(this, message);
        } catch (Exception e) {
            // Ignored.
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(OmException.class.getName()).append(": ");

        // The code is printed as a prefix only when the first message differs from it: a generator
        // that maps E01 to Disk full yields E01-Disk full, while E01 with no generator prints just
        // once.
        if (!errorCode.equals(errorMessage))
            s.append(errorCode).append("-");
        s.append(super.getMessage());

        return s.toString();
    }

    public static IMessageGenerator getMessageGenerator() {
        return messageGenerator;
    }

    public static void setMessageGenerator(IMessageGenerator messageGenerator) {
        OmException.messageGenerator = messageGenerator;
    }
}
