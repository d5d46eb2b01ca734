/*
 * Lets a progress listener rewrite each visited resource. It builds a ResourceContext from the
 * resource's name and URI and calls the listener. It then copies back the stream, the embedded
 * flag, the file name and, only when one is set, the URI.
 */
package com.zaldavan.style;

import imaging.ResourceVisitor;
import imaging.ResourceFile;

class ObjectLayoutListener implements ResourceVisitor {
	private ProgressListener listener;
	private Context context;

	ObjectLayoutListener(Context context, ProgressListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void visit(ResourceFile resource) throws Exception {
		if(this.listener == null) {
			return;
		}
		ResourceContext args = new ResourceContext(this.context, resource.getResourceFileName(), resource.getResourceFileUri());
		this.listener.onProgress(args);
		resource.setOutput(args.getStream());
		if(args.hasUri()) {
			resource.setResourceFileUri(args.getUri());
		}

		resource.setEmbedded(args.isEmbedded());
		resource.setResourceFileName(args.getFileName());
	}
}
