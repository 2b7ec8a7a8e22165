/*
 * Computes the Pearson correlation coefficient of two int series once, in the constructor, and
 * keeps it for getCorrelation. The constructor copies both inputs to doubles, takes their means,
 * and divides the summed co-deviation by the product of the root summed squared deviations.
 */
package brimeren;

public class PearsonCorrelation {
    private double[] xValues, yValues;
    private double meanX, meanY;
    private double covariance, stdDevProduct;
    private double correlation;

    /**
     * The length comes from x_input only: a shorter y_input throws ArrayIndexOutOfBoundsException,
     * and extra y values are ignored.
     */
    public PearsonCorrelation(int[] x_input, int[] y_input) {
        xValues = new double[x_input.length];
        yValues = new double[x_input.length];
        for (int i = 0; i < x_input.length; i++) {
            this.xValues[i] = (x_input[i]);
            this.yValues[i] = (y_input[i]);
        }
        meanX = mean(xValues);
        meanY = mean(yValues);
        covariance = computeCovariance();
        stdDevProduct = computeStdDevProduct();
        // Example: x = {1,2,3} and y = {2,4,6} give means 2 and 4, covariance 4, and
        // sqrt(2)·sqrt(8) = 4, so 1.0. A constant series makes both terms 0, giving NaN.
        correlation = covariance / stdDevProduct;
    }

    /**
     * Sums without dividing by n; the same factor would cancel against the denominator anyway.
     */
    private double computeCovariance() {
        double result = 0;
        for (int i = 0; i < xValues.length; i++) {
            result = result + (xValues[i] - meanX) * (yValues[i] - meanY);
        }
        return result;
    }

    private double computeStdDevProduct() {
        double sumXDiff = 0;
        double sumYDiff = 0;
        for (int i = 0; i < xValues.length; i++) {
            sumXDiff = sumXDiff + (xValues[i] - meanX) * (xValues[i] - meanX);
        }
        for (int i = 0; i < yValues.length; i++) {
            sumYDiff = sumYDiff + (yValues[i] - meanY) * (yValues[i] - meanY);
        }

        return Math.sqrt(sumXDiff) * Math.sqrt(sumYDiff);
    }

    private double mean(double[] arr) {
        double result = 0;
        for (int i = 0; i < arr.length; i++) {
            result = result + arr[i];
        }
        // An empty array gives 0/0, which is NaN.
        return result / arr.length;
    }

    public double getCorrelation() {
        return correlation;
    }
}
