package shared.res;

/** Stand-in: the same Pangle resource ids under the name the interaction R class reads. */
public class VpnSettings extends resources.values.VpnSettings {
}
