/*
 * Shared socket settings: listen backlog, a 30,000 ms read timeout, 4096-byte stream buffers, the
 * charset name and a six-digit zero-padded decimal length header.
 */
package om.socket;

public final class SocketConstant {

    public static final int      LISTEN_BACKLOG    = 5;

    public static final int      READ_TIMEOUT        = 30 * 1000;

    public static final int      SOCKET_IO_BUFFER_SIZE  = 4096;

    public static final String         ENCODING                 = "GB18030";

    public static final int      MSG_HEAD_LEN          = 6;

    public static final String      MSG_HEAD_FORMAT          = "%06d";

}
