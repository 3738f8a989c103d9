package id.go.pelreria.sentuh.model;

/**
 * A certificate review has the same keys as a file review.
 */
public class CertReviewItem extends FileReviewItem {
}
