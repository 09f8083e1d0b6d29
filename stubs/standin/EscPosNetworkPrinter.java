// Stands in for a network ESC/POS receipt printer with a cash drawer (the device behind connection type 1):
// a TCP server on 127.0.0.1 that appends every byte it receives to a file and answers the status requests
// the drivers send (DLE EOT n, GS r n) from a state a test or run sets. ESC p opens the drawer; it stays
// open until the state closes it. Run: java standin.EscPosNetworkPrinter <port> <output file>
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class EscPosNetworkPrinter implements AutoCloseable {

    public volatile boolean paperOut;
    public volatile boolean paperNearEnd;
    public volatile boolean coverOpen;
    public volatile boolean drawerOpen;

    private final ServerSocket serverSocket;
    private final File output;

    public EscPosNetworkPrinter(int port, File output) throws IOException {
        this.output = output;
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "printer-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        new EscPosNetworkPrinter(Integer.parseInt(args[0]), new File(args[1]));
        Thread.currentThread().join();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread connection = new Thread(() -> serve(socket), "printer-stand-in-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        int previous2 = -1;
        int previous1 = -1;
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                synchronized (this) {
                    try (FileOutputStream file = new FileOutputStream(output, true)) {
                        file.write(buffer, 0, read);
                    }
                }
                for (int i = 0; i < read; i++) {
                    int b = buffer[i] & 0xFF;
                    if (previous2 == 0x10 && previous1 == 0x04) {
                        out.write(realTimeStatus(b));
                    } else if (previous2 == 0x1D && previous1 == 0x72) {
                        out.write(sensorStatus(b));
                    } else if (previous1 == 0x1B && b == 0x70) {
                        drawerOpen = true;
                    }
                    previous2 = previous1;
                    previous1 = b;
                }
                out.flush();
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    /**
     * DLE EOT n: bits 1 and 4 are always set; 1 printer (bit 3 offline), 2 offline cause (bit 2 cover
     * open, bit 5 stopped by paper end), 3 error cause, 4 roll paper sensor (bits 2+3 near end, 5+6 end).
     */
    private int realTimeStatus(int n) {
        int status = 0x12;
        switch (n) {
            case 1:
                return status | (coverOpen || paperOut ? 0x08 : 0);
            case 2:
                return status | (coverOpen ? 0x04 : 0) | (paperOut ? 0x20 : 0);
            case 4:
                return status | (paperNearEnd ? 0x0C : 0) | (paperOut ? 0x60 : 0);
            default:
                return status;
        }
    }

    /**
     * GS r n: 1 paper sensor (bits 0+1 near end, 2+3 end), 2 drawer kick-out connector (bit 0).
     */
    private int sensorStatus(int n) {
        if (n == 1 || n == 49) {
            return (paperNearEnd ? 0x03 : 0) | (paperOut ? 0x0C : 0);
        }
        return drawerOpen ? 0x01 : 0;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
