/*
 * Moves client packets from the caller to a pool of worker threads and on to an Executor. start
 * creates the given number of maximum-priority workers and throws Error if already started.
 * executePacket hands a packet over a SynchronousQueue, so the caller waits until a worker takes
 * it. Each worker holds the packet connection's ConnectionMutex while calling execute. stop
 * interrupts and joins every worker, then clears the array so start can run again.
 */
package com.mw.networking;

import com.ne.commons.network.AConnection;
import com.ne.commons.network.packet.BaseClientPacket;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @PACKAGE_NAME: com.mw.networking
 * @CLASS_NAME: PacketProcessor
 * @DESC: 客户端发送数据包被调起后，利用自定义线程交给执行器处理
 */

public class PacketProcessor<T extends AConnection> {

    private static final Logger log = LoggerFactory.getLogger(PacketProcessor.class.getName());

    private final Executor _executor;
    private Thread[] _threads;
    private BlockingQueue<BaseClientPacket<T>> _packets;

    public PacketProcessor(Executor executor) {
        _executor = executor;
    }

    /**
     * 初始化线程
     */
    public final void start(int threadsCounter) {
        if (_threads != null) {
            throw new Error("Processor already started");
        }

        _threads = new Thread[threadsCounter];
        // A SynchronousQueue holds nothing, so put in executePacket blocks until a worker's take
        // receives the packet.
        _packets = new SynchronousQueue<>();

        for (int i = 0; i < threadsCounter; i++) {
            Thread t = new Thread(new PacketProcessorTask());
            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
            _threads[i] = t;
        }

    }

    public final void stop() {
        for (int i = 0; i < _threads.length; i++) {
            Thread t = _threads[i];
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
            }
        }
        _threads = null;
    }

    /**
     * 压入数据并执行
     * @param packet
     */
    public final void executePacket(BaseClientPacket<T> packet) {
        try {
            // If the caller is interrupted while waiting, the packet is dropped and the interrupt
            // status is not restored.
            _packets.put(packet);
        } catch (InterruptedException e) {
        }
    }


    private final class PacketProcessorTask implements Runnable {
        @Override
        public void run() {
            while (!Thread.interrupted()) {
                try {

                    BaseClientPacket<T> packet = _packets.take();

                    synchronized (packet.getConnection().ConnectionMutex) {
                        _executor.execute(packet);
                    }
                } catch (InterruptedException e) {
                    // take() clears the flag when it throws; set it again so the loop ends on stop.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

}
