/*
 * Mutable flag, not mapped by Gson, that records whether a new answer exists; it is false until
 * set.
 */
package id.go.pelreria.sentuh.model;

public class DiscussionStatus {
    private boolean hasNewAnswer;

    public boolean isHasNewAnswer() {
        return hasNewAnswer;
    }

    public void setHasNewAnswer(boolean hasNewAnswer) {
        this.hasNewAnswer = hasNewAnswer;
    }
}
