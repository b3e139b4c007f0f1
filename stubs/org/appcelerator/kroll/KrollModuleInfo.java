// Stand-in for the JavaScript runtime framework, which is not in the source: only what this app calls.
package org.appcelerator.kroll;

public class KrollModuleInfo
{
	protected String name, id, guid, version, description, author, license, copyright;
	protected boolean isJSModule;

	public KrollModuleInfo(String name, String id, String guid, String version, String description,
		String author, String license, String copyright)
	{
		this.name = name;
		this.id = id;
		this.guid = guid;
		this.version = version;
		this.description = description;
		this.author = author;
		this.license = license;
		this.copyright = copyright;
	}

	public void setIsJSModule(boolean isJSModule)
	{
		this.isJSModule = isJSModule;
	}
}
