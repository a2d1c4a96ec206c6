/*
 * One-method contract that decides on which thread a Runnable runs.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch;

public interface Dispatcher {
    void execute(Runnable runnable);
}
