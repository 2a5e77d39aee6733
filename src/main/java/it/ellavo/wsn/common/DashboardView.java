/*
 * Shows a dashboard view that ties five model files (sa, node, env, map, dep) to the workspace
 * project selected elsewhere in the workbench, and lets the user pick, open or create each one.
 * init prepares a root memento, merges the per-project entries saved in memento.xml at the
 * workspace location, and registers a selection listener. createPartControl then lays out a label
 * and Select/Edit/Create buttons per model over a background image. When a project is selected,
 * the listener finds or creates that project's memento entry and fills the labels. The Select
 * buttons store a project-relative path and rewrite the file, Edit opens the file with a fixed
 * editor ID, and Create runs a registered new-file wizard. The fields memento, currentMemento and
 * CurrentProject hold the state all of these share, and init must run before createPartControl
 * reads them.
 */
package it.ellavo.wsn.common;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * Each model kind has the same set of parts: a label holding its project-relative path, a memento
 * key ("sa", "node", "env", "map", "dep"), an editor ID and a wizard ID.
 */
public class DashboardView extends ViewPart {
	
	/**
	 * Used both as the text shown for an unset path and as the value of CurrentProject before any
	 * project is selected.
	 */
	private static String notSpecified = "<not specified>";
	/**
	 * Appended to the workspace root's file-system location, so the file sits beside the projects
	 * rather than inside one of them.
	 */
	private static String mementoFileName = "/memento.xml";
	
	/**
	 * Editor IDs passed to IWorkbenchPage.openEditor by the Edit buttons.
	 */
	private static String saEditor = "sa.diagram.part.SaDiagramEditorID";
	private static String nodeEditor = "node.diagram.part.NodeDiagramEditorID";
	private static String envEditor = "envEditor";	
	/**
	 * The map and dep Edit buttons both open their files with this same editor ID.
	 */
	private static String mapEditor = "org.eclipse.gmt.weaver.globalWeaverEditorID";
	private static String depEditor = "org.eclipse.gmt.weaver.globalWeaverEditorID";
	
	/**
	 * IDs looked up in the workbench's new-wizard registry by the Create buttons; an ID that is
	 * not registered makes its Create button do nothing.
	 */
	private static String saWizard = "sa.diagram.part.SaCreationWizardID";
	private static String nodeWizard = "node.diagram.part.NodeCreationWizardID";
	private static String envWizard = "dorteTo.wizard";
	private static String mapWizard = "it.ellavo.wsn.mapping.wizards.MappingWizard";
	private static String depWizard = "it.ellavo.wsn.deployment.wizards.DeploymentWizard";
	
	/**
	 * Name of the selected project, used as the first segment of every workspace path this view
	 * builds; it holds the placeholder until a project has been selected.
	 */
	private String CurrentProject;
	
	/**
	 * Root memento whose "Project" children each carry a ProjectName plus the five model paths;
	 * this whole tree is written to memento.xml.
	 */
	private IMemento memento;
	
	/**
	 * Entry for the current project that Select writes into; it points at the root itself until
	 * the first project selection replaces it with a child.
	 */
	private IMemento currentMemento;
	
	private Composite mainComposite;
	
	private Button saSelectBtn;
	private Button saEditBtn;
	private Button saCreateBtn;
	private Label saLabel;
	
	private Button nodeSelectBtn;
	private Button nodeEditBtn;
	private Button nodeCreateBtn;
	private Label nodeLabel;
	
	private Button envSelectBtn;
	private Button envEditBtn;
	private Button envCreateBtn;
	private Label envLabel;
	
	private Button mapSelectBtn;
	private Button mapEditBtn;
	private Button mapCreateBtn;
	private Label mapLabel;
	
	private Button depSelectBtn;
	private Button depEditBtn;
	private Button depCreateBtn;
	private Label depLabel;
	
	private Label projectLabel;
	
	public DashboardView() {
		
	}

	/**
	 * Focus goes to the sa Edit button, which stays disabled until a project with an existing sa
	 * file is selected.
	 */
	@Override
	public void setFocus() {
		
		saEditBtn.setFocus();	
	}
	
	@Override
	public void dispose() {
		
		// Unregisters the listener that init added, so the window's selection service stops
		// calling into a disposed view.
		getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(mylistener);
		super.dispose();
	}
	
	@Override
	public void saveState(IMemento memento) {
		
		// The workbench-supplied memento only goes to super; this view's own data is persisted
		// only through the file written below.
		super.saveState(memento);		

		try {
			
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			
			// The whole root memento, holding every project's entry, is written to memento.xml at
			// the workspace location; init reads the same file back. XMLMemento.save closes the
			// writer.
			FileWriter fw = new FileWriter(root.getLocation().toString() + mementoFileName);
			
			((XMLMemento)this.memento).save(fw);
		}
		catch (IOException e) {
			
			// A failed write is only printed, so the saved paths stay in memory and the file keeps
			// its previous content.
			e.printStackTrace();
		}		
	}
	
	//Listener che effettua la selezione del progetto e aggiorna la dashboard
	private ISelectionListener mylistener = new ISelectionListener()
	{
		// Called by the window's selection service for every selection change in any part.
		@Override
		public void selectionChanged(IWorkbenchPart sourcepart, ISelection selection) {
						
			// Selections made inside this view itself are ignored.
			if(sourcepart != DashboardView.this)
			{				
				// Only tree selections carry the paths used to find a project; any other kind
				// leaves the dashboard as it is.
				if(selection instanceof ITreeSelection) {
					// Retrieve data for project name
					getProjectMementoValues((ITreeSelection)selection);  	
				}
			}
		}

	};
	
	/**
	 * Turns the selected tree paths into a current project and refreshes all labels and buttons
	 * from that project's saved entry. Every path whose first segment is a project is handled in
	 * turn, so with several projects selected the last one wins.
	 */
	protected void getProjectMementoValues(ITreeSelection treeSelection) {

		for (TreePath path : treeSelection.getPaths()) {
	       
			// The first segment's text is tested for the "P/" prefix, and removing it leaves the
			// project name, e.g. "P/demo" becomes "demo".
			String project = path.getFirstSegment().toString();

			if(project.startsWith("P/")) {

				//Prendo il nome del progetto
				project = project.replace("P/", "");
				projectLabel.setText("Project: " + project);
				
				// Setting CurrentProject here, before the labels are filled, matters because
				// setEditButtonEnable below builds its paths from it.
				CurrentProject = project;
				
				currentMemento = null;
				
				//Ottengo tutti i progetti salvati nel memento
				IMemento projects[] = memento.getChildren("Project");
				
				//Per ogni progetto salvato cerco se ce n'e' uno che matcha con quello corrente
				for(IMemento iMemento : projects) {  
									
					// Matching is by exact name, so the first saved entry with the same
					// ProjectName is reused and later duplicates are ignored.
					if(iMemento.getString("ProjectName").equals(project)) {		
						currentMemento = iMemento;
						break;
					}
				}
				
				// With no saved entry, a new child is created with every model set to the
				// placeholder. It lives only in memory until a Select writes the file.
				if(currentMemento == null || currentMemento.equals(memento)) {
											
					//Creo un figlio "Project" per il progetto corrente
					currentMemento = memento.createChild("Project");
					
					//Setto il nome del progetto
					currentMemento.putString("ProjectName", project);												
					
					//Associo ad esso i valori sostitutivi con <not specified>
					currentMemento.putString("sa", notSpecified);			
					currentMemento.putString("node", notSpecified);
					currentMemento.putString("env", notSpecified);
					currentMemento.putString("map", notSpecified);
					currentMemento.putString("dep", notSpecified);
				}
				
				saLabel.setText(currentMemento.getString("sa"));			
				nodeLabel.setText(currentMemento.getString("node"));
				envLabel.setText(currentMemento.getString("env"));
				mapLabel.setText(currentMemento.getString("map"));		
				depLabel.setText(currentMemento.getString("dep"));
				
				// Each tooltip repeats its label's text, so a path wider than the fixed label
				// width can still be read in full.
				saLabel.setToolTipText(saLabel.getText());
				nodeLabel.setToolTipText(nodeLabel.getText());
				envLabel.setToolTipText(envLabel.getText());
				mapLabel.setToolTipText(mapLabel.getText());
				depLabel.setToolTipText(depLabel.getText());
				
				// Select and Create depend only on a project being known, so they are enabled at
				// once. Edit also needs the file to exist.
				saSelectBtn.setEnabled(true);
				nodeSelectBtn.setEnabled(true);
				envSelectBtn.setEnabled(true);
				mapSelectBtn.setEnabled(true);
				depSelectBtn.setEnabled(true);
				
				saCreateBtn.setEnabled(true);
				nodeCreateBtn.setEnabled(true);
				envCreateBtn.setEnabled(true);
				mapCreateBtn.setEnabled(true);
				depCreateBtn.setEnabled(true);
					
				// A stored path whose file was removed or renamed shows as the placeholder and
				// leaves Edit disabled.
				setEditButtonEnable(saLabel, saEditBtn);
				setEditButtonEnable(nodeLabel, nodeEditBtn);
				setEditButtonEnable(envLabel, envEditBtn);
				setEditButtonEnable(mapLabel, mapEditBtn);
				setEditButtonEnable(depLabel, depEditBtn);
			}
		}
	}
	
	/**
	 * Enables the Edit button only when the label's path names an existing file in the current
	 * project, and otherwise resets the label text to the placeholder. Only the label changes: the
	 * path stored in the memento stays as it was.
	 */
	private void setEditButtonEnable(Label label, Button button) {
		
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		
		// The label holds a project-relative path, so the full workspace path is built as
		// project/path, e.g. "demo" and "models/a.sa" give "demo/models/a.sa".
		IFile file = root.getFile(new Path(CurrentProject + "/" + label.getText()));
		
		if(file.exists() == false) {							
			button.setEnabled(false);
			label.setText(notSpecified);
		} 
		else {
			button.setEnabled(true);
		}
	}
	
	/**
	 * Runs before createPartControl, and sets up the memento and the placeholder values that the
	 * widgets read when they are created.
	 */
	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		
		super.init(site, memento);
		
		this.memento = memento;
		
		// With no state from the workbench, an empty XML root named "view" is created, which
		// saveState can later write out.
		if (this.memento == null) {
			
			this.memento = XMLMemento.createWriteRoot("view");
		}
		
		// Until a project is selected, the placeholder attributes go on the root itself, so
		// createPartControl has values to show.
		currentMemento = this.memento;
		
		CurrentProject = notSpecified;

		//Settiamo i primi valori in memento
		currentMemento.putString("sa", notSpecified);			
		currentMemento.putString("node", notSpecified);		
		currentMemento.putString("env", notSpecified);	
		currentMemento.putString("map", notSpecified);		
		currentMemento.putString("dep", notSpecified);		
		currentMemento.putString("ProjectName", notSpecified);
				
		// Listening starts before any widget exists. A selection event before createPartControl
		// has run would reach null label fields.
		ISelectionService selSrvc = getSite().getWorkbenchWindow().getSelectionService();
		
		selSrvc.addSelectionListener(mylistener);
				
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		
		// Saved entries from earlier sessions are read from the same file saveState writes.
		try (FileReader fr = new FileReader(root.getLocation().toString() + mementoFileName)) {
			
			XMLMemento xmlMem = XMLMemento.createReadRoot(fr);
			
			IMemento[] children = xmlMem.getChildren("Project");
			
			// Each saved "Project" child is copied as a new child of the live root, so the lookup
			// in getProjectMementoValues finds it.
			for(IMemento iMemento : children) {
				
				IMemento child = this.memento.createChild(iMemento.getType());
				child.putMemento(iMemento);
			}
		}
		catch (WorkbenchException e) {
			
			e.printStackTrace();
		}
		catch (FileNotFoundException e) {
			
			//Nessun memento salvato: si parte dai valori iniziali
		}
		catch (IOException e) {
			
			e.printStackTrace();
		}		
	}

	/**
	 * Builds every widget with absolute pixel positions: FormAttachment(0, n) places an edge n
	 * pixels from the parent's top or left. For example the sa label spans x 22 to 154 starting at
	 * y 49, and its three buttons sit 20 pixels lower at x 28, 71 and 103.
	 */
	@Override
	public void createPartControl(Composite parent) {
		
		this.mainComposite = parent;
		
		FormLayout layout = new FormLayout();
		
		parent.setLayout(layout);
		parent.setBackground(new Color(parent.getDisplay(), 217, 217, 217));
		
		// The background image is loaded from a resource next to this class and also sets the size
		// of the parent composite.
		Image backImg = new Image(mainComposite.getDisplay(), this.getClass().getResourceAsStream("DashboardGray.png"));
		
		parent.setSize(backImg.getBounds().width, backImg.getBounds().height);
		
		projectLabel = new Label(parent, SWT.NONE);
		FormData projectLabelData = new FormData();
		projectLabelData.top = new FormAttachment(0, 260);
		projectLabelData.left = new FormAttachment(0, 12);
		projectLabelData.right = new FormAttachment(0, 600);
		projectLabel.setLayoutData(projectLabelData);
		// Since init has just put the placeholders on the root memento, this label and the five
		// model labels start out showing the placeholder.
		projectLabel.setText("Project: " + currentMemento.getString("ProjectName"));
		projectLabel.setForeground(new Color(parent.getDisplay(), 111, 111, 111));
		projectLabel.setAlignment(SWT.LEFT);
		
		saLabel = new Label(parent, SWT.NONE);
		FormData saLabelData = new FormData();
		saLabelData.top = new FormAttachment(0, 49);
		saLabelData.left = new FormAttachment(0, 22);
		saLabelData.right = new FormAttachment(0, 154);
		saLabel.setLayoutData(saLabelData);
		saLabel.setText(currentMemento.getString("sa"));	
		saLabel.setForeground(new Color(parent.getDisplay(), 111, 111, 111));
		saLabel.setBackground(new Color(parent.getDisplay(), 213, 213, 213));
		saLabel.setAlignment(SWT.RIGHT);
		
		saSelectBtn = new Button(parent, SWT.NONE);
		saSelectBtn.setText("Select");
		saSelectBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleBrowseFile("Select SAML (*.Sa) file", "Select SAML (*.Sa) file", saLabel, saEditBtn, "sa");
			}			
		});
		FormData saSelectBtnData = new FormData();
		saSelectBtnData.top = new FormAttachment(0, 69);
		saSelectBtnData.left = new FormAttachment(0, 28);
		saSelectBtnData.height = 21;
		saSelectBtn.setLayoutData(saSelectBtnData);
		// Select always starts disabled, since a browse dialog needs a project for its input;
		// getProjectMementoValues enables it.
		saSelectBtn.setEnabled(false);	
		
		saEditBtn = new Button(parent, SWT.NONE);
		saEditBtn.setText("Edit");
		saEditBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				//Devo aprire col pathname di SaEditor
				handleEditFile(saLabel.getText(), saEditor);
			}			
		});
		FormData saEditBtnData = new FormData();
		saEditBtnData.top = new FormAttachment(0, 69);
		saEditBtnData.left = new FormAttachment(0, 71);
		saEditBtnData.height = 21;
		saEditBtn.setLayoutData(saEditBtnData);
		// init always leaves CurrentProject at the placeholder, so Edit and Create also start
		// disabled until a project is selected.
		if(CurrentProject.equals(notSpecified)) saEditBtn.setEnabled(false);
		
		saCreateBtn = new Button(parent, SWT.NONE);
		saCreateBtn.setText("Create");
		saCreateBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleCreateFile(saWizard);
			}			
		});
		FormData saCreateBtnData = new FormData();
		saCreateBtnData.top = new FormAttachment(0, 69);
		saCreateBtnData.left = new FormAttachment(0, 103);
		saCreateBtnData.height = 21;
		saCreateBtn.setLayoutData(saCreateBtnData);
		if(CurrentProject.equals(notSpecified)) saCreateBtn.setEnabled(false);
		
		nodeLabel = new Label(parent, SWT.NONE);
		FormData nodeLabelData = new FormData();
		nodeLabelData.top = new FormAttachment(0, 49);
		nodeLabelData.left = new FormAttachment(0, 203);
		nodeLabelData.right = new FormAttachment(0, 335);
		nodeLabel.setLayoutData(nodeLabelData);
		nodeLabel.setText(currentMemento.getString("node"));	
		nodeLabel.setForeground(new Color(parent.getDisplay(), 111, 111, 111));
		nodeLabel.setBackground(new Color(parent.getDisplay(), 213, 213, 213));
		nodeLabel.setAlignment(SWT.RIGHT);
		
		nodeSelectBtn = new Button(parent, SWT.NONE);
		nodeSelectBtn.setText("Select");
		nodeSelectBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleBrowseFile("Select NODEML (*.Node) file", "Select NODEML (*.Node) file", 
						nodeLabel, nodeEditBtn, "node");
			}			
		});
		FormData nodeSelectBtnData = new FormData();
		nodeSelectBtnData.top = new FormAttachment(0, 69);
		nodeSelectBtnData.left = new FormAttachment(0, 208);
		nodeSelectBtnData.height = 21;
		nodeSelectBtn.setLayoutData(nodeSelectBtnData);
		nodeSelectBtn.setEnabled(false);	
		
		nodeEditBtn = new Button(parent, SWT.NONE);
		nodeEditBtn.setText("Edit");
		nodeEditBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleEditFile(nodeLabel.getText(), nodeEditor);
			}			
		});
		FormData nodeEditBtnData = new FormData();
		nodeEditBtnData.top = new FormAttachment(0, 69);
		nodeEditBtnData.left = new FormAttachment(0, 251);
		nodeEditBtnData.height = 21;
		nodeEditBtn.setLayoutData(nodeEditBtnData);
		if(CurrentProject.equals(notSpecified)) nodeEditBtn.setEnabled(false);
		
		nodeCreateBtn = new Button(parent, SWT.NONE);
		nodeCreateBtn.setText("Create");
		nodeCreateBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleCreateFile(nodeWizard);	
			}			
		});
		FormData nodeCreateBtnData = new FormData();
		nodeCreateBtnData.top = new FormAttachment(0, 69);
		nodeCreateBtnData.left = new FormAttachment(0, 283);
		nodeCreateBtnData.height = 21;
		nodeCreateBtn.setLayoutData(nodeCreateBtnData);
		if(CurrentProject.equals(notSpecified)) nodeCreateBtn.setEnabled(false);
		
		envLabel = new Label(parent, SWT.NONE);
		FormData envLabelData = new FormData();
		envLabelData.top = new FormAttachment(0, 49);
		envLabelData.left = new FormAttachment(0, 385);
		envLabelData.right = new FormAttachment(0, 523);
		envLabel.setLayoutData(envLabelData);
		envLabel.setText(currentMemento.getString("env"));	
		envLabel.setForeground(new Color(parent.getDisplay(), 111, 111, 111));
		envLabel.setBackground(new Color(parent.getDisplay(), 213, 213, 213));
		envLabel.setAlignment(SWT.RIGHT);
		
		envSelectBtn = new Button(parent, SWT.NONE);
		envSelectBtn.setText("Select");
		envSelectBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleBrowseFile("Select ENVML (*.Env) file", "Select ENVML (*.Env) file", 
						envLabel, envEditBtn, "env");
			}			
		});
		FormData envSelectBtnData = new FormData();
		envSelectBtnData.top = new FormAttachment(0, 69);		
		envSelectBtnData.left = new FormAttachment(0, 391);
		envSelectBtnData.height = 21;
		envSelectBtn.setLayoutData(envSelectBtnData);
		envSelectBtn.setEnabled(false);	
		
		envEditBtn = new Button(parent, SWT.NONE);
		envEditBtn.setText("Edit");
		envEditBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleEditFile(envLabel.getText(), envEditor);	
			}			
		});
		FormData envEditBtnData = new FormData();
		envEditBtnData.top = new FormAttachment(0, 69);
		envEditBtnData.left = new FormAttachment(0, 434);
		envEditBtnData.height = 21;
		envEditBtn.setLayoutData(envEditBtnData);
		if(CurrentProject.equals(notSpecified)) envEditBtn.setEnabled(false);
		
		envCreateBtn = new Button(parent, SWT.NONE);
		envCreateBtn.setText("Create");
		envCreateBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleCreateFile(envWizard);		
			}			
		});
		FormData envCreateBtnData = new FormData();
		envCreateBtnData.top = new FormAttachment(0, 69);
		envCreateBtnData.left = new FormAttachment(0, 466);
		envCreateBtnData.height = 21;
		envCreateBtn.setLayoutData(envCreateBtnData);
		if(CurrentProject.equals(notSpecified)) envCreateBtn.setEnabled(false);
		
		mapLabel = new Label(parent, SWT.NONE);
		FormData mapLabelData = new FormData();
		mapLabelData.top = new FormAttachment(0, 208);
		mapLabelData.left = new FormAttachment(0, 95);
		mapLabelData.right = new FormAttachment(0, 232);
		mapLabel.setLayoutData(mapLabelData);
		mapLabel.setText(currentMemento.getString("map"));	
		mapLabel.setForeground(new Color(parent.getDisplay(), 111, 111, 111));
		mapLabel.setBackground(new Color(parent.getDisplay(), 213, 213, 213));
		mapLabel.setAlignment(SWT.RIGHT);
		
		mapSelectBtn = new Button(parent, SWT.NONE);
		mapSelectBtn.setText("Select");
		mapSelectBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleBrowseFile("Select MAPML (*.Map) file", "Select MAPML (*.Map) file", 
						mapLabel, mapEditBtn, "map");
			}			
		});
		FormData mapSelectBtnData = new FormData();
		mapSelectBtnData.top = new FormAttachment(0, 228);
		mapSelectBtnData.left = new FormAttachment(0, 105);
		mapSelectBtnData.height = 21;
		mapSelectBtn.setLayoutData(mapSelectBtnData);
		mapSelectBtn.setEnabled(false);	
		
		mapEditBtn = new Button(parent, SWT.NONE);
		mapEditBtn.setText("Edit");
		mapEditBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleEditFile(mapLabel.getText(), mapEditor);
			}			
		});
		FormData mapEditBtnData = new FormData();
		mapEditBtnData.top = new FormAttachment(0, 228);
		mapEditBtnData.left = new FormAttachment(0, 148);
		mapEditBtnData.height = 21;
		mapEditBtn.setLayoutData(mapEditBtnData);
		if(CurrentProject.equals(notSpecified)) mapEditBtn.setEnabled(false);
		
		mapCreateBtn = new Button(parent, SWT.NONE);
		mapCreateBtn.setText("Create");
		mapCreateBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleCreateFile(mapWizard);	
			}			
		});
		FormData mapCreateBtnData = new FormData();
		mapCreateBtnData.top = new FormAttachment(0, 228);
		mapCreateBtnData.left = new FormAttachment(0, 181);
		mapCreateBtnData.height = 21;
		mapCreateBtn.setLayoutData(mapCreateBtnData);
		if(CurrentProject.equals(notSpecified)) mapCreateBtn.setEnabled(false);
		
		depLabel = new Label(parent, SWT.NONE);
		FormData depLabelData = new FormData();
		depLabelData.top = new FormAttachment(0, 208);
		depLabelData.left = new FormAttachment(0, 293);
		depLabelData.right = new FormAttachment(0, 432);
		depLabel.setLayoutData(depLabelData);
		depLabel.setText(currentMemento.getString("dep"));
		depLabel.setForeground(new Color(parent.getDisplay(), 111, 111, 111));
		depLabel.setBackground(new Color(parent.getDisplay(), 213, 213, 213));
		depLabel.setAlignment(SWT.RIGHT);
		
		depSelectBtn = new Button(parent, SWT.NONE);
		depSelectBtn.setText("Select");
		depSelectBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleBrowseFile("Select DEPML (*.Dep) file", "Select DEPML (*.Dep) file", 
						depLabel, depEditBtn, "dep");
			}			
		});
		FormData depSelectBtnData = new FormData();
		depSelectBtnData.top = new FormAttachment(0, 228);
		depSelectBtnData.left = new FormAttachment(0, 302);
		depSelectBtnData.height = 21;
		depSelectBtn.setLayoutData(depSelectBtnData);
		depSelectBtn.setEnabled(false);	
		
		depEditBtn = new Button(parent, SWT.NONE);
		depEditBtn.setText("Edit");
		depEditBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleEditFile(depLabel.getText(), depEditor);				
			}			
		});
		FormData depEditBtnData = new FormData();
		depEditBtnData.top = new FormAttachment(0, 228);
		depEditBtnData.left = new FormAttachment(0, 345);
		depEditBtnData.height = 21;
		depEditBtn.setLayoutData(depEditBtnData);
		if(CurrentProject.equals(notSpecified)) depEditBtn.setEnabled(false);
		
		depCreateBtn = new Button(parent, SWT.NONE);
		depCreateBtn.setText("Create");
		depCreateBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				handleCreateFile(depWizard);
			}			
		});
		FormData depCreateBtnData = new FormData();
		depCreateBtnData.top = new FormAttachment(0, 228);
		depCreateBtnData.left = new FormAttachment(0, 377);
		depCreateBtnData.height = 21;
		depCreateBtn.setLayoutData(depCreateBtnData);
		if(CurrentProject.equals(notSpecified)) depCreateBtn.setEnabled(false);
		
		// A label sized to the whole image carries it as its background, and it is created after
		// all the other widgets.
		Label panel = new Label(parent, SWT.NONE);
		FormData panelData = new FormData();
		panelData.top = new FormAttachment(0, 0);
		panelData.left = new FormAttachment(0, 0);
		panelData.right = new FormAttachment(0, backImg.getBounds().width);
		panelData.bottom = new FormAttachment(0, backImg.getBounds().height);
		panel.setLayoutData(panelData);	
		panel.setBackgroundImage(backImg);
		// The image is disposed together with the label that shows it.
		panel.addDisposeListener(e -> backImg.dispose());
		
		saLabel.setToolTipText(saLabel.getText());
		nodeLabel.setToolTipText(nodeLabel.getText());
		envLabel.setToolTipText(envLabel.getText());
		mapLabel.setToolTipText(mapLabel.getText());
		depLabel.setToolTipText(depLabel.getText());
	}
	
	/**
	 * Lets the user pick a file under the current project, shows and stores its project-relative
	 * path under saveCode, and writes the whole memento file straight away. Every Edit button's
	 * state is then checked again, whether or not a file was chosen.
	 */
	private void handleBrowseFile(String title, String message, Label label, Button editBtn, String saveCode) {
		
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(mainComposite.getShell(),
				new WorkbenchLabelProvider(), new BaseWorkbenchContentProvider());
		
		dialog.setTitle(title);
		dialog.setMessage(message);
		// The tree is rooted at the current project, so only its resources can be picked.
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot().getProject(CurrentProject));
		
		dialog.open();
		
		Object results = dialog.getFirstResult();
		
		// A cancelled dialog gives no result, and picking a folder or project fails the IFile
		// test; either way nothing is stored.
		if(results != null && results instanceof IFile) {
				
			IFile currentFile = (IFile) results;
			
			// The dialog shows only the current project, so the path is stored relative to it.
			label.setText(currentFile.getProjectRelativePath().toString());
			
			currentMemento.putString(saveCode, currentFile.getProjectRelativePath().toString());
			
			// Writing at once means a chosen path is saved even if the workbench never calls
			// saveState.
			saveState(memento);
			
			editBtn.setEnabled(true);
		}
		
		// Checking all five, not only the one just changed, also turns any label whose file no
		// longer exists back to the placeholder.
		setEditButtonEnable(saLabel, saEditBtn);
		setEditButtonEnable(nodeLabel, nodeEditBtn);
		setEditButtonEnable(envLabel, envEditBtn);
		setEditButtonEnable(mapLabel, mapEditBtn);
		setEditButtonEnable(depLabel, depEditBtn);
	}
	
	/**
	 * Opens the file at project-relative path file in the active page with the given editor ID.
	 * Nothing happens when the file does not exist, for example while the label holds the
	 * placeholder.
	 */
	private void handleEditFile(String file, String editor) {
		
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		
		//Il percorso salvato e' relativo al progetto corrente
		IFile iFile = root.getFile(new Path(CurrentProject + "/" + file));
		
		try {			
			
			if(iFile.exists()) {
				
				IWorkbenchPage workPage = getSite().getWorkbenchWindow().getActivePage();
				IEditorInput editorInput = new FileEditorInput(iFile);
				workPage.openEditor(editorInput, editor);
			}
		}
		catch (PartInitException e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up a new-file wizard by ID and runs it in a modal dialog. The selection handed to init
	 * contains only the current project.
	 */
	private void handleCreateFile(String type) {
		
		IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(type);
				
		try {
			
			// An ID with no registered wizard is skipped silently.
			if(descriptor != null) {
				
				IWorkbenchWizard wizard = descriptor.createWizard();
				wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(ResourcesPlugin.getWorkspace().getRoot().getProject(CurrentProject)));
				
				WizardDialog wd = new WizardDialog(mainComposite.getShell(), wizard);
				
				wd.setTitle(wizard.getWindowTitle());
				// The dialog blocks until the wizard finishes. A file it creates is not stored or
				// shown here until the user picks it with Select.
				wd.open();
			}
		}
		catch (CoreException e) {

			e.printStackTrace();
		}
	}
}
