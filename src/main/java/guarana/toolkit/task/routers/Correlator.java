/*
 * Groups messages arriving on different inputs into candidate sets and lets the subclass's doWork
 * decide whether a set correlates. update queues the notifying slot and marks the task ready; each
 * execute then takes one queued slot, reads its next message, and either completes a set, extends
 * one, or starts a new one. A completed set emits one message per output slot and leaves the
 * repository.
 */
package guarana.toolkit.task.routers;

import guarana.framework.message.Exchange;
import guarana.framework.message.Message;
import guarana.framework.task.Slot;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This router expects that the incoming messages will be related to each other
 */
public abstract class Correlator extends Router {

    /**
     * Candidate sets are arrays of length input.length, indexed by input gateway number, with null
     * for a gateway not yet filled.
     */
    private List<Message<?>[]> repository;
    /**
     * Slots in notification order: one entry is added per update and one is consumed per execute.
     */
    private AbstractQueue<Slot> slotsWithMessage;

    public Correlator(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);

        this.repository = Collections.synchronizedList(new LinkedList<Message<?>[]>());
        this.slotsWithMessage = new LinkedBlockingQueue<>();
    }

    /**
     * Takes the next message from the slots that notified this task and tries to complete one of the stored
     * candidate sets with it. A message that correlates with no set starts a new one.
     */
    @Override
    synchronized public void execute() throws TaskExecutionException {
        Message<?> inputMsg = null;
        Exchange exchange = null;
        try {
            // With no pending notification, poll returns null and the next call fails, which
            // surfaces as a TaskExecutionException.
            Slot slot = slotsWithMessage.poll();
            inputMsg = slot.getNextMessage();
            int gatewayNumber = slot.getInputGateway().getNumber();
            Message<?>[] newCSet = null;

            if (this.repository.isEmpty()) {
                newCSet = new Message<?>[this.input.length];
                newCSet[gatewayNumber] = inputMsg;
                this.repository.add(newCSet);
            } else {
                // Only sets with an empty position for this gateway can take the message.
                List<Message<?>[]> subSets = this.getCandidateCSets(gatewayNumber);
                boolean foundCorrelation = false;

                if (!subSets.isEmpty()) {
                    for (Message<?>[] cset : subSets) {
                        // Tentative placement, undone below if doWork produces no output for this
                        // set.
                        cset[gatewayNumber] = inputMsg;
                        exchange = new Exchange(this.input.length, this.output.length);

                        for (int i = 0; i < cset.length; i++) {
                            if (cset[i] != null) {
                                exchange.input[i].add(cset[i]);
                            }
                        }

                        this.doWork(exchange);

                        // Assignment, not comparison. Any output counts as a correlation and ends
                        // the search, even when not every output is filled; in that case the
                        // message stays in the set.
                        if (foundCorrelation = exchange.hasAnyOutboundMessages()) {
                            if (this.isExchangeReady(exchange)) {
                                for (int i = 0; i < exchange.output.length; i++) {
                                    this.output[i].setMessage(exchange.output[i].poll());
                                }
                                // Arrays compare by identity, so this removes exactly this set.
                                this.repository.remove(cset);
                            }
                            break;
                        } else {
                            cset[gatewayNumber] = null;
                        }
                    }
                }

                // Example with two inputs: A on gateway 0 makes [A, null]. B on gateway 1 is tried
                // as [A, B]; if doWork outputs nothing, the set is reset to [A, null] and [null,
                // B] is added.
                if (!foundCorrelation) {
                    newCSet = new Message<?>[this.input.length];
                    newCSet[gatewayNumber] = inputMsg;
                    this.repository.add(newCSet);
                }
            }
        } catch (Exception ex) {
            String msg = new StringBuilder()
                    .append("Exception in Correlator: ").append(this.getName())
                    .append("\n -> Caused by: ").toString();
            throw new TaskExecutionException(msg, ex);
        }
    }

    /**
     * When receiving a message notification from a slot, remember the slot and notify the environment that the
     * task is ready for execution. A message is, by default, stored in its related slot until the task execution
     *
     * @param slot
     * @param arg
     */
    @Override
    public void update(SmartObservable slot, Object arg) {
        synchronized (this) {
            this.slotsWithMessage.offer((Slot) slot);

            this.notifyObserversTaskIsReady();
        }
    }

    @Override
    public abstract void doWork(Exchange exchange) throws TaskExecutionException;

    private List<Message<?>[]> getCandidateCSets(int gateway) {
        List<Message<?>[]> result = new ArrayList<>();
        Iterator<Message<?>[]> it = this.repository.iterator();

        while (it.hasNext()) {
            Message<?>[] cset = it.next();
            if (cset[gateway] == null) {
                result.add(cset);
            }
        }
        return result;
    }

    /**
     * True only when every output queue holds at least one message, so each output slot receives a
     * polled message. With zero outputs it returns true.
     */
    private boolean isExchangeReady(Exchange exchange) {
        for (int i = 0; i < exchange.output.length; i++) {
            if (exchange.output[i].isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
