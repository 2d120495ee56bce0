/*
 * Top-level packshot request that holds a list of assemblies, a list of output items, and an
 * optional GS1 document number and expiry date. Formatting starts with format(formatter), which
 * hands the job to the formatter's job overload.
 */
package com.dorviza.webcenter.packshot;

import com.dorviza.webcenter.filestore.FileDoesNotExistException;

import java.util.List;
import java.util.Optional;

public class PackshotJob implements PackshotFormattable {

	/**
	 * Both lists are null until set and are stored and returned as the same objects, so changes
	 * made by callers show through.
	 */
	private List<PackshotAssembly> assemblies;
	private List<PackshotItem> items;
	private Optional<String> gs1GDTINumber = Optional.empty();
	private Optional<String> gs1ExpDate = Optional.empty();

	public List<PackshotAssembly> getAssemblies() {
		return assemblies;
	}

	public void setAssemblies(List<PackshotAssembly> assemblies) {
		this.assemblies = assemblies;
	}

	public List<PackshotItem> getItems() {
		return items;
	}

	public void setItems(List<PackshotItem> items) {
		this.items = items;
	}

	@Override
	public void format(PackshotFormatter formatter) throws FileDoesNotExistException {
		formatter.format(this);
	}

	public Optional<String> getGS1GDTINumber() {
		return gs1GDTINumber;
	}

	public void setGS1GDTINumber(String gs1GDTINumber) {
		this.gs1GDTINumber = Optional.of(gs1GDTINumber);
	}

	public Optional<String> getGS1ExpDate() {
		return gs1ExpDate;
	}

	public void setGS1ExpDate(String gs1ExpDate) {
		this.gs1ExpDate = Optional.of(gs1ExpDate);
	}

}
