package x;

/** Stand-in for the not-null marker that the entities carry: an annotation with no behaviour. */
public @interface d_2 {
}
