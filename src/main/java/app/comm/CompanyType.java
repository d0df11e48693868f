/*
 * Enumerates company forms, each constant holding a text code, an incoming flag and a display
 * label, all fixed at construction. Constants come in pairs that share code and label and differ
 * only in the flag, which is true for names ending in _BEJE and false for _VALT. "10/Ny" is the
 * one code with only the false variant. fromName turns a constant name back into its constant.
 */
package app.comm;

public enum CompanyType {

	VALL_BEJE("01", true, "Vállalat"), 
	VALL_VALT("01", false, "Vállalat"), 
	SZOV_BEJE("02", true, "Szövetkezet"), 
	SZOV_VALT("02", false, "Szövetkezet"), 
	KKT_BEJE("03", true, "Közkereseti társaság"), 
	KKT_VALT("03", false, "Közkereseti társaság"), 
	BT_BEJE("06", true, "Betéti társaság"), 
	BT_VALT("06", false, "Betéti társaság"), 
	EGY_BEJE("07", true, "Egyesülés"), 
	EGY_VALT("07", false, "Egyesülés"), 
	KV_BEJE("08", true, "Közös vállalat"), 
	KV_VALT("08", false, "Közös vállalat"), 
	KFT_BEJE("09", true, "Korlátolt felelősségű társaság"), 
	KFT_VALT("09", false, "Korlátolt felelősségű társaság"), 
	/**
	 * Lone constant for its code: no incoming-true twin exists for "10/Ny".
	 */
	NYRT_VALT("10/Ny", false, "Részvénytársaság (nyRt.)"), 
	ZRT_BEJE("10/Z", true, "Részvénytársaság (zRt.)"), 
	ZRT_VALT("10/Z", false, "Részvénytársaság (zRt.)"), 
	EC_BEJE("11", true, "Egyéni cég"), 
	EC_VALT("11", false, "Egyéni cég"), 
	KFKK_BEJE("12", true, "Külföldiek magyarországi közvetlen kereskedelmi képviselete"), 
	KFKK_VALT("12", false, "Külföldiek magyarországi közvetlen kereskedelmi képviselete"), 
	KHT_BEJE("14", true, "Köz hasznú társaság"), 
	KHT_VALT("14", false, "Köz hasznú társaság"), 
	ERDO_BEJE("15", true, "Erdőbirtokossági társulat"), 
	ERDO_VALT("15", false, "Erdőbirtokossági társulat"), 
	VIZG_BEJE("16", true, "Vízgazdálkodási társulat"), 
	VIZG_VALT("16", false, "Vízgazdálkodási társulat"), 
	KVMF_BEJE("17", true, "Külföldi vállalkozás magyarországi fióktelepe"), 
	KVMF_VALT("17", false, "Külföldi vállalkozás magyarországi fióktelepe"), 
	VEGR_BEJE("18", true, "Végrehajtói iroda"), 
	VEGR_VALT("18", false, "Végrehajtói iroda"), 
	EGE_BEJE("19", true, "Európai gazdasági egyesülés"), 
	EGE_VALT("19", false, "Európai gazdasági egyesülés"), 
	ERT_BEJE("20", true, "Európai részvénytársaság"), 
	ERT_VALT("20", false, "Európai részvénytársaság"), 
	KOZJI_BEJE("21", true, "Közjegyzői iroda"), 
	KOZJI_VALT("21", false, "Közjegyzői iroda"), 
	KSZEGEMT_BEJE("22", true, "Külföldi székhelyű európai gazdasági egyesülés magyarországi telephelye"), 
	KSZEGEMT_VALT("22", false, "Külföldi székhelyű európai gazdasági egyesülés magyarországi telephelye"), 
	ESZ_BEJE("23", true, "Európai szövetkezet"), 
	ESZ_VALT("23", false, "Európai szövetkezet");
	private String code;
	private boolean incoming;
	private String label;

	/**
	 * 
	 * @param code
	 *            kodszam
	 * @param incoming
	 *            bejegyzés (a _BEJE constant)
	 * @param label
	 *            jelolo
	 */

	CompanyType(final String code, final boolean incoming, final String label) {
		this.code = code;
		this.incoming = incoming;
		this.label = label;
	}
 
	/**
	 * 
	 * @param name
	 *            nev
	 * @return tipus
	 */

	public static CompanyType fromName(final String name) {
		try {
			// Matches the exact, case-sensitive constant name, so "KFT_BEJE" works but "kft_beje"
			// or "09" falls into the catch and yields null. A null name is not covered by this
			// catch, since Enum.valueOf throws NullPointerException for it.
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * @return whether this is a _BEJE constant
	 */
	public final boolean isIncoming() {
		return incoming;
	}

	/**
	 * @return the code
	 */
	public final String getCode() {
		// Not unique on its own: apart from "10/Ny", each code is shared by two constants, so code
		// and isIncoming together are needed to tell them apart.
		return code;
	}

	/**
	 * @return the label
	 */
	private String getLabel() {
		// Private, so the label can be read only from inside this enum.
		return label;
	}
	
}
