package x;

/** Stand-in for the nullable marker that the entities carry: an annotation with no behaviour. */
public @interface e_2 {
}
