package it.ellavo.wsn.common;

import org.eclipse.ui.IFileEditorMapping;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.registry.EditorDescriptor;
import org.eclipse.ui.internal.registry.EditorRegistry;
import org.eclipse.ui.internal.registry.FileEditorMapping;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator implements BundleActivator {

	@Override
	public void start(BundleContext context) throws Exception {
		//Start calls this method during startup of the plugin
		String mapExtension  = "map";
		String depExtension  = "dep";
		String editorId  = "org.eclipse.gmt.weaver.globalWeaverEditorID";


		// Casting to the internal EditorRegistry gives access to setFileEditorMappings.
		EditorRegistry editorReg = (EditorRegistry) PlatformUI.getWorkbench().getEditorRegistry();

		EditorDescriptor editor = (EditorDescriptor) editorReg.findEditor(editorId);

		// Make the weaver editor the default for .map and .dep files
		FileEditorMapping mappingMap = new FileEditorMapping(mapExtension);
		FileEditorMapping mappingDep = new FileEditorMapping(depExtension);

		mappingMap.addEditor(editor);
		mappingMap.setDefaultEditor(editor);

		mappingDep.addEditor(editor);
		mappingDep.setDefaultEditor(editor);

		// Keep the existing mappings and append the two new ones
		IFileEditorMapping[] mappings = editorReg.getFileEditorMappings();
		// The array is two longer than the registry's list: existing mappings keep their indexes
		// 0..length-1, and the two new ones fill the last slots.
		FileEditorMapping[] newMappings = new FileEditorMapping[mappings.length+2];

		for (int i=0; i<mappings.length; i++)
	 	    newMappings[i] = (FileEditorMapping) mappings[i];

		newMappings[mappings.length] = mappingMap;
		newMappings[mappings.length + 1] = mappingDep;

		// Replaces the registry's whole mapping set, so the copied entries must be included.
		editorReg.setFileEditorMappings(newMappings);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

}
