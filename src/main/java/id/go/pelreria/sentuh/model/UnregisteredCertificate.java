package id.go.pelreria.sentuh.model;

/**
 * Report of a certificate that has no parcel yet: the same fields as a plotted parcel's
 * properties, without the geometry.
 */
public class UnregisteredCertificate extends ParcelProperties {
}
