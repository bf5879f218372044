/*
 * Subclasses put the work in getData and the follow-up in onDataReceived; execute queues both
 * through DBAsyncManager.
 */
package aldator.music.player.repository;

public abstract class DBTask {
    public abstract void getData();

    public abstract void onDataReceived();

    public void privateOnDataReceived() {
        onDataReceived();
    }

    public void execute() {
        DBAsyncManager.execute(this);
    }
}
