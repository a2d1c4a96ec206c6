/*
 * Tracks one advert display's lifecycle as an integer status plus a SystemClock.elapsedRealtime
 * timestamp for each stage. Each mark method overwrites the status and records the time of that
 * stage. The predicate methods test the status by range, so they depend on the numeric order of
 * the status values: the initialized value is lowest, the fetched and converted values lie below
 * the displayed value, and failed, finished, closed, terminated, skipped and triggered lie above
 * it. getElapsedSeconds measures from the display time to the time of whichever ending stage is
 * current.
 */
package app.ad.state;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.UUID;

public class AdDisplayState implements Serializable {

    public int status = 13088;
    /**
     * Each instance gets its own random identifier when created, and no method here changes it.
     */
    public String uuid = UUID.randomUUID().toString();
    public long initializeTm;
    public long fetchTm;
    public long convertTm;
    public long displayTm;
    public long failedTm;
    public long finishTm;
    public long closedTm;
    public long terminatedTm;
    public long skippedTm;
    public long triggeredTm;

    public int getStatus() {
        return status;
    }

    public void markInitialized() {
        this.status = 13088;
        this.initializeTm = SystemClock.elapsedRealtime();
    }

    public void markFinished() {
        this.status = 13093;
        this.finishTm = SystemClock.elapsedRealtime();
    }

    public void markFetched() {
        this.status = 13089;
        this.fetchTm = SystemClock.elapsedRealtime();
    }

    public void markFailed() {
        this.status = 13092;
        this.failedTm = SystemClock.elapsedRealtime();
    }

    /**
     * True for the initialized, fetched and converted statuses, which are numbered below
     * displayed; isBeforeOrAtDisplay widens this to include displayed itself.
     */
    public boolean isPreDisplay() {
        return this.status < 13091;
    }

    public void markDisplayed() {
        this.status = 13091;
        this.displayTm = SystemClock.elapsedRealtime();
    }

    public void markConverted() {
        this.status = 13090;
        this.convertTm = SystemClock.elapsedRealtime();
    }

    /**
     * Only the current status picks the end time, so after markFailed, or a mark call that moves
     * the status back below displayed, the ending stage's earlier timestamp is ignored.
     */
    public int getElapsedSeconds() {
        try {
            long endTm;
            switch (this.status) {
                case 13093: // FINISHED
                    endTm = this.finishTm;
                    break;
                case 13094: // CLOSED
                    endTm = this.closedTm;
                    break;
                case 13095: // TERMINATED
                    endTm = this.terminatedTm;
                    break;
                case 13096: // SKIPPED
                    endTm = this.skippedTm;
                    break;
                case 13097: // TRIGGERED
                    endTm = this.triggeredTm;
                    break;
                // Statuses with no ending time of their own, such as fetched, converted, displayed
                // or failed, use displayTm as the end, so the result is 0.
                default:
                    endTm = this.displayTm;
                    break;
            }
            // 最大时长不能大于200秒
            int seconds = (int) ((endTm - this.displayTm) / 1000);
            // Values up to 200 are returned as they are, and anything larger is replaced by 5.
            // Example: displayTm 10000 and finishTm 40500 give 30500 / 1000 = 30; a gap of 250000
            // ms gives 250, so 5 is returned.
            return seconds <= 200 ? seconds : 5;
        } catch (Throwable e) {
            // Ignore
        }

        return 0;
    }

    public boolean isBeforeOrAtDisplay() {
        return this.status <= 13091;
    }

    public void markTriggered() {
        this.status = 13097;
        this.triggeredTm = SystemClock.elapsedRealtime();
    }

    public boolean isIdle() {
        return 13088 == this.status;
    }

    /**
     * True for failed and for every ending status, since all of them are numbered above displayed.
     */
    public boolean isAfterDisplay() {
        return this.status > 13091;
    }

    public void markClosed() {
        this.status = 13094;
        this.closedTm = SystemClock.elapsedRealtime();
    }

    public void markTerminated() {
        this.status = 13095;
        this.terminatedTm = SystemClock.elapsedRealtime();
    }

    public boolean isDisplayed() {
        return 13091 == this.status;
    }

    @Override
    public String toString() {
        return "AdDisplay{" +
                "uuid='" + uuid + '\'' +
                ", status=" + status +
                ", initializeTm=" + initializeTm +
                ", fetchTm=" + fetchTm +
                ", convertTm=" + convertTm +
                ", displayTm=" + displayTm +
                ", failedTm=" + failedTm +
                ", finishTm=" + finishTm +
                ", closedTm=" + closedTm +
                ", terminatedTm=" + terminatedTm +
                ", skippedTm=" + skippedTm +
                ", triggeredTm=" + triggeredTm +
                '}';
    }

    public void markSkipped() {
        this.status = 13096;
        this.skippedTm = SystemClock.elapsedRealtime();
    }
}
