package com.zentaro.framework.building;

import com.zentaro.framework.building.interfaces.LocateGatewayCallback;
import com.zentaro.framework.mncp.MNCPItem;
import com.zentaro.framework.mncp.discovery.BasicDiscoveryCallback;
import com.zentaro.framework.mncp.discovery.BasicDiscoveryResultSet;
import com.zentaro.framework.mncp.discovery.DiscoverServer;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.IllegalBlockingModeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Locates all Gateways in the specific IP Address range.
 */
public class LocateGateway {
    /**
     * Returned GatewayAddress list
     */
    List<GatewayAddress> addresses = Collections.synchronizedList(new ArrayList<GatewayAddress>());

    /**
     * Executor with 30 max running threads
     */
    private ExecutorService executor = Executors.newFixedThreadPool(30);

    /**
     * Current IP address from which to scan (incremented by each AddressProbeTask when it is run)
     */
    private int nextIndex;

    /**
     * IP address at which to stop scanning
     */
    private int endIndex;

    /**
     * SubnetInfo object for converting a String IP address to an integer
     */
    private SubnetUtils.SubnetInfo subnetInfo;

    /**
     * Timer for timeout functionality
     */
    private Timer timer = new Timer();

    /**
     * Callback method to be executed when this thread completes
     */
    private LocateGatewayCallback callback;

    /**
     * Object used for synchronization of the data variables between threads (nextIndex and endIndex).
     */
    private Lock lock = new ReentrantLock();

    /**
     * Initial value for the timeout
     */
    private long timeoutMillis = 10000;

    /**
     * Number of tasks that have finished, to see when all have completed
     */
    private AtomicInteger finishedCount = new AtomicInteger(0);

    /**
     * Semaphore that allows only a single LocateGateway call at a time
     */
    private Semaphore semaphore;

    /**
     * tryAcquire does not block. If another scan holds the semaphore, this returns false at once
     * and the callback is never called.
     */
    private boolean startLocating(int port_number, String from_ip, String to_ip, long timeout, LocateGatewayCallback callback, String serverPassword, Semaphore semaphore) {
        boolean resultFromSchedule;
        this.semaphore = semaphore;

        //Set the locate additional gateways semaphore
        if (this.semaphore.tryAcquire() == false) {

            //This will prevent us from running multiple concurrent locate additional gateways
            //Calls
            return false;
        }

        resultFromSchedule = this.ScheduleThreadPoolTasks(port_number, from_ip, to_ip, timeout, callback, serverPassword);

        //If the result is bad, we need to remove the lock
        if(resultFromSchedule != true)
            this.semaphore.release();

        return resultFromSchedule;
    }

    /**
     * Clears the locals and releases the semaphore.
     */
    protected void ClearLocals() {
        // Resetting both indices under the lock makes every probe task that takes its next address
        // see next >= end, so it stops probing.
        this.lock.lock();
        try {
            this.nextIndex = 0;
            this.endIndex = 0;
            timer.cancel();
            executor.shutdownNow();

            //Release locate additional gateways semaphore
            this.semaphore.release();
        }
        finally {
            this.lock.unlock();
        }
    }

    /**
     * Creates a LocateGateway object to find Gateways in a particular range.
     */
	public LocateGateway() {}


    public boolean DoLocateGateway(int port_number, String from_ip, String to_ip, long timeout, LocateGatewayCallback callback, String serverPassword, Semaphore semaphore) {
        return this.startLocating(port_number, from_ip, to_ip, timeout, callback, serverPassword, semaphore);
    }

    /**
     * Generates a list of Gateways found within the range of IP addresses provided before the call is completed.
     * @param port_number Port number on which the Gateway accepts connections.
     * @param from_ip  Initial IP address from which to start scanning.
     * @param to_ip Final IP address at which to stop scanning.
     * @param timeout Maximum time for which the operation will run.
     * @param callback Specifies which methods are to be called upon detecting or failing to detect a Gateway.
     * @return True if the scan can be performed, otherwise false.
     */
	public boolean DoLocateGateway(int port_number, String from_ip, String to_ip, long timeout, LocateGatewayCallback callback, Semaphore semaphore) {
        // Same scan with an empty server password.
        return this.startLocating(port_number, from_ip, to_ip, timeout, callback, "", semaphore);
	}

    protected boolean ScheduleThreadPoolTasks(int port_number, String from_ip, String to_ip, long timeout, LocateGatewayCallback callback, String serverPassword) {
        int addressCount;

        this.timeoutMillis = timeout;
        this.callback = callback;

        try {
            // Used only to convert between dotted address strings and ints. An unparsable from_ip
            // or to_ip throws IllegalArgumentException, and the scan is refused.
            subnetInfo = new SubnetUtils("255.255.255.255", "255.255.255.254").getInfo();

            nextIndex = subnetInfo.asInteger(from_ip);

            //Add 1 to post-increment the last value in the range
            endIndex = subnetInfo.asInteger(to_ip) + 1;
        } catch (IllegalArgumentException e) {
            timer.cancel();
            executor.shutdownNow();
            return false;
        }

        // If to_ip is below from_ip the count would be negative, so it is clamped to zero and the
        // scan is refused.
        addressCount = endIndex - nextIndex;
        if (addressCount < 0)
            addressCount = 0;

        // Don't run the threads if there isn't anywhere to scan.
        if (addressCount == 0) {
            timer.cancel();
            executor.shutdownNow();
            return false;
        }

        // The timeout clock starts before the tasks, which may all finish (and cancel the timer)
        // before the last one is submitted.
        timer.schedule(new LocateGatewayTimeoutTask(this), timeoutMillis);

        // Have a fixed number of threads handle the addresses.
        for (int i = 0; i < 30; i++) {
            // Thirty tasks, one per pool thread, all draw addresses from the shared nextIndex. The
            // number of tasks is therefore fixed, whatever the number of addresses.
            AddressProbeTask task = new AddressProbeTask(port_number, serverPassword);
            try {
                executor.submit(task);
            } catch (RejectedExecutionException e) {
                // If a problem occurred during task scheduling, execution has
                // been canceled gracefully.
                // Stop accepting new tasks and attempt to interrupt any running threads
                executor.shutdown();
                /* We stopped the executor so we clear the locals */
                this.ClearLocals();
                return false;
            }
        }

        return true;
    }

    protected void Shutdown(boolean force) {
        // Each task calls this with false once, when it runs out of addresses. The thirtieth call
        // clears the state and reports. A forced call reports at once, with whatever addresses
        // were found so far.
        if (force || finishedCount.incrementAndGet() == 30) {
            /* We stopped the executor because we are about to return the value */
            this.ClearLocals();
            callback.MethodToCallback(this.addresses);
        }
    }

    /**
     * Task to check one IP address for a Gateway on a given port.
     */
    final class AddressProbeTask implements Runnable {

        /**
         * IP address of the Gateway to be added
         */
        private String host;

        /**
         * Connection timeout in milliseconds (passed in as the port number argument).
         */
        private int port;

        /**
         * Server Password
         */
        private String serverPassword;

        /**
         * Creates a task that probes addresses with the given connection timeout and server password.
         */
        public AddressProbeTask(int port_number, String serverPassword) {
            this.port = port_number;
            this.serverPassword = serverPassword;
        }

        @Override
        public final void run() {
            probeAddress();
        }

        /**
         * Checks if an IP address belongs to a Gateway and retrieves information about the Gateway.
         */
        private void probeAddress() {
            int next;
            int end;
            Socket socket;

            // Taking the index under the lock ensures two tasks never probe the same address.
            lock.lock();
            try {
                next = nextIndex++;
                end = endIndex;
            } finally {
                lock.unlock();
            }

            if (next < end) {
                host = subnetInfo.asString(next);
                // A new socket is used for each address. The connect only checks that something is
                // listening, and the socket is closed before discovery starts.
                socket = new Socket();

                try {
                    InetSocketAddress endpoint = new InetSocketAddress(InetAddress.getByName(host), 5110);
                    socket.connect(endpoint, port);
                    socket.close();
                    DiscovershowDiscoveryResults(host, 5110, serverPassword);
                } catch (IOException | IllegalBlockingModeException | IllegalArgumentException | SecurityException e) {
                    try {
                        socket.close();
                    }
                    catch (IOException ex) {
                        // Ignored: the socket could not be closed.
                    }
                    // On a failed connect, the task moves straight on to the next address.
                    probeAddress();
                }
            } else {
                Shutdown(false);
            }
        }

        /**
         * Connects to a Gateway to obtain and return meaningful information
         * @param host  Current IP address for the Gateway
         * @param port_number  Port number on which the Gateway accepts connections
         * @param serverPassword  Server password
         */
        private void DiscovershowDiscoveryResults(final String host, final int port_number, final String serverPassword) {
            GatewayInformation gatewayInformation;
            MNCPItem item;
            DiscoverServer discoverServer;
            DiscoveryCallback discoveryCallback;

            // GatewayInformation is created for getting a MNCPItem
            gatewayInformation = new GatewayInformation(host);
            // A password of invalid length is refused here, and discovery then runs with an empty
            // password.
            gatewayInformation.SetServerPassword(serverPassword);
            // No database is passed, so the probe item is not cached.
            item = new MNCPItem(gatewayInformation, null);
            // Overriding default values so specific configuration is used for discovery
            item.settings.SetMNCPRetryCount(2);
            item.settings.SetRetransmitTimeout(5000);
            item.settings.SetReuseTimeout(0);

            discoveryCallback = new DiscoveryCallback(host, 5110, serverPassword, item);

            // Minimal discovery checks whether a Gateway answers at this address

            discoverServer = new DiscoverServer(item);
            if (!discoverServer.MinimalDiscovery(discoveryCallback))
                item.Shutdown();
        }

        final class DiscoveryCallback implements BasicDiscoveryCallback {

            private final String host;

            private final int port;

            private final String serverPassword;

            private final MNCPItem item;

            /**
             * Creates the callback for the discovery of a Gateway at the given address
             * @param host  The IP address of the Gateway
             * @param port The port number of the gateway
             * @param serverPassword  Server Password
             * @param item  The MNCP Item of the Gateway
             */
            public DiscoveryCallback(String host, int port, String serverPassword, MNCPItem item) {
                this.host = host;
                this.port = port;
                this.serverPassword = serverPassword;
                this.item = item;
            }


            @Override
            public final void MethodToCallback(IOResponse io_response, BasicDiscoveryResultSet result_set) {
                // Only a successful discovery records the address. The port stored is always 5110.
                if(io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                    GatewayAddress gateway_address = new GatewayAddress(this.host);
                    gateway_address.port_number = this.port;
                    gateway_address.SetServerPassword(this.serverPassword);
                    LocateGateway.this.addresses.add(gateway_address);
                }

                // The item is shut down whatever the outcome, before the next address is probed.
                this.item.Shutdown();

                // The task continues with the next address on the thread that delivered this
                // callback.
                probeAddress();
            }
        }
    }
}
