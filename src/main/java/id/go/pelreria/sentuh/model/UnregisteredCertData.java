package id.go.pelreria.sentuh.model;

/**
 * Report form input: office, region, ownership right, certificate number and photos, as in a plot
 * (the plot itself stays unused).
 */
public class UnregisteredCertData extends PlotAreaData {
}
