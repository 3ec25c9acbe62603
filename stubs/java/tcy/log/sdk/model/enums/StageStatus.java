// Stand-in for the maker's log SDK (tcy.log.sdk): the state of a timed stage.
package tcy.log.sdk.model.enums;

public enum StageStatus {
    Start(0), Success(1), Fail(2);

    private final int value;

    StageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
