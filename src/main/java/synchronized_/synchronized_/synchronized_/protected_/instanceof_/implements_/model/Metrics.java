package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

/**
 * A level with lower and upper bounds. No code here checks that the lower bound is at most the
 * upper bound, and every field may be null.
 */
public class Metrics {

    public Integer level;
    public Double lowerBound;
    public Double upperBound;

    public Double getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(Double lowerBound) {
        this.lowerBound = lowerBound;
    }

    public Integer getLevel() {
        return level;
    }

    public Double getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(Double upperBound) {
        this.upperBound = upperBound;
    }
}
