package shared.res;

/** Stand-in: the same Pangle resource ids under the name the interaction R class reads. */
public class Integers extends resources.values.IntegerRes {
}
